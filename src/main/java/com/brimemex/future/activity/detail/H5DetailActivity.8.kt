package com.brimemex.future.activity.detail

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.H5BridgeOutPageItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentFragment
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.ugc.PostActivityActivity
import com.brimemex.future.marble.moudle.allFuture.common.dialog.ActionSheetDialog
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CommonDialogFragment
import com.brimemex.future.marble.moudle.allFuture.common.event.CommentAction
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.util.StringUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.model.bean.ForceRefreshTidingAction
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter,
    H5ActivityInterface, ProductSharer {

    val adapterGroup = RecyclerGroupAdapter()

    private var countDownTimer: CountDownTimer? = null
    private var isAuditStatus = false // 当前活动的审核状态
    private var isListPage = false //当前是列表活动，不需要请求
    private var reQueryComments = false
    private var useLocalHeader = false


    private fun showDeleteDialog(commentItem: CommentItem?, isRoot: Boolean) {

        var content = getString(R.string.all_future_delete_confirm);

        if (isRoot) {
            // normalComments is lateinit, so it is checked for initialization first; reading it
            // unassigned would throw.
            if (::normalComments.isInitialized && !normalComments.isNullOrEmpty()) {
                content = getString(R.string.all_future_delete_with_reply_confirm)
            }
        } else {
            if (commentItem != null && commentItem.replyNum > 0) {
                content = getString(R.string.all_future_delete_with_reply_confirm)
            }
        }

        CommonDialogFragment.CommonDialogBuilder()
            .setTitle(content)
            .setConfirmStr(ResUtils.getString(R.string.confirm))
            .setCancelStr(ResUtils.getString(R.string.cancel))
            .setListener(object : CommonDialogFragment.CommonDialogListener {
                override fun onConfirm() {
                    if (isRoot) {
                        // delete root
                        if (getSocialType() == "activity") {
                            activityItem?.let {
                                activityViewModel.deletePublishedActivity(it.id, getAuditStatus(), it.id, 0)
                            }
                        } else {
                            communityFeedItem?.let {
                                commentViewModel.deleteCircle(it.id)
                            }
                        }
                    } else {
                        // Non-root deletion needs a non-null commentItem; level above 0 goes to
                        // deleteComment, level 0 to deleteCircle.
                        if (commentItem!!.commentLevel > 0) {
                            commentViewModel.deleteComment(commentItem.id)
                        } else {
                            commentViewModel.deleteCircle(commentItem.id)
                        }
                    }
                }

                override fun onCancel() {}
            })
            .build().show(supportFragmentManager, "deleteDialog");
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val resultData: PostCommentResultData? =
            PostCommentFragment.getResultData(requestCode, resultCode, data)
        // A result comes back only for a posted comment; other results give null and insert
        // nothing.
        resultData?.apply {
            insertComment(resultData)
        }
    }

    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }

    override fun showTitle(title: CharSequence?) {
        findViewById<TopbarLayout>(R.id.topbar).setMainTitle(title)
    }

    /**
     * Focus goes to the web view only when the header is not drawn natively.
     */
    override fun notifyH5LoadFinish() {
        if (!useLocalHeader) {
            webFragment.webView?.requestFocus()
        }
        // List pages and pages under audit never request native data.
        if (!isListPage && !isAuditStatus) {
            requestNativeData(true)
        }
    }

    @Subscribe
    fun onEvent(action: ForceRefreshTidingAction) {
        // Only a page that is not in the foreground reloads; a resumed page keeps its current
        // content.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            webFragment.reload()
        }
    }

    @Subscribe
    fun onEvent(action: CommentAction) {
        // Any action other than add is treated as a removal of the sub-comment.
        if (action.actionType == CommentAction.COMMENT_ACTION_ADD) {
            action.data?.apply {
                parseAddReplyCommentAction(action.rootId, this)
            }
        } else {
            removeSubComment(action.rootId, action.data.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled so it does not keep ticking after the activity is gone.
        EventBus.getDefault().unregister(this)
        countDownTimer?.cancel()
    }

    fun updateNative(action: String, params: Any?) {
        when (action) {
            "star" -> {
                params?.apply {
                    if (this is Boolean) {
                        communityFeedItem?.isLike = this
                        // The count moves by one with the new state, e.g. 10 becomes 11 on like
                        // and 9 on unlike; it is updated before the bar is redrawn and the event
                        // is sent.
                        communityFeedItem?.likeNum = if (this) (communityFeedItem?.likeNum!! + 1) else communityFeedItem?.likeNum!! - 1
                        initLikeBar()
                        likeStateChange()
                    }
                }
            }
        }
    }


    fun showActonSheet(list: List<H5BridgeOutPageItem>) {
        val actionSheetDialog =
            ActionSheetDialog.newInstance(list, H5BridgeOutPageItem(ResUtils.getString(R.string.cancel)))
        actionSheetDialog.setListener(object : ActionSheetDialog.OnActionListener {
            override fun onAction(type: Int, index: Int) {
                // Only type 0 acts; index selects the entry in list whose URL is opened.
                if (type == 0) {
                    webFragment.openBrowser(list[index].broadcastUrl)
                }
            }

        })
        actionSheetDialog.show(supportFragmentManager, "")
    }

    private fun likeStateChange() {
        communityFeedItem?.apply {
            val event = UserActionEvent()
            event.targetId = id
            event.actionType = "like"
            event.actionToggle = isLike
            // Listeners receive both the new like state and the updated count.
            event.actionResult = likeNum
            EventBus.getDefault().post(event)
        }
    }

    private fun followStateChange() {
        val event = UserActionEvent()
        // Requires communityFeedItem to be set; the follow state is read from its author.
        event.targetId = communityFeedItem!!.id
        event.actionType = "follow"
        event.actionToggle = communityFeedItem!!.authorInfo.isHasFollowed
        EventBus.getDefault().post(event)
    }


    private var activityItem: FeedItemEx? = null
    private var communityFeedItem: CommunityFeedItem? = null

    lateinit var normalComments: List<CommentItem>

    lateinit var webFragment: AllFutureWebFragment

    private var webUrl: String? = null
    private var socialId: Long = 0

    private fun gotoEdit() {
        // Editing is allowed only when the activity is not under audit.
        PostActivityActivity.actionStart(this@H5DetailActivity, activityItem, null, !isAuditStatus)
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the resource is absent, so the height falls back to 0.
        val resourceId = applicationContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) applicationContext.resources.getDimensionPixelSize(resourceId) else 0
    }

    fun showEmptyView(emptyString: String? = null) {
        findViewById<LinearLayout>(R.id.no_data).visibility = View.VISIBLE
        emptyString?.apply {
            findViewById<TextView>(R.id.no_data_desc).text = this
        }
        whiteTitle()
    }

    override fun reQueryNativeData(socialId: Long) {

        // keep only the first two groups
        for (index in (adapterGroup.itemCount - 1) downTo 2) {
            // Removing from the last index down keeps the lower indices valid while items go; with
            // 5 items this removes 4, 3 and 2, and with 2 or fewer the range is empty.
            adapterGroup.remove(index)
        }

        // Set before the reload so the re-query can be told apart from the first load.
        reQueryComments = true
        this.socialId = socialId
        // Only a known URL is rewritten, swapping its "id" value for the new socialId before
        // reloading; the loading indicator is shown either way.
        webUrl?.apply {
            webUrl = StringUtils.replaceAccessTokenReg(this, "id", socialId.toString())
            webFragment.loadUrl(webUrl!!)
        }
        LoadingHelper.show()
    }
}
