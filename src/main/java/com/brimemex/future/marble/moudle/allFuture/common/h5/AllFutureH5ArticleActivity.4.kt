package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.StringUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.baseui.viewgroup.topbar.OnTopbarClickListener
import com.bratelor.dls.marble.baseui.viewgroup.topbar.TopbarLayout
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.RemindSaveObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentCircle
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.event.UserActionEvent
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.remind.AddRemindResult
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.allFuture.template.detailpage.DetailHeaderFragment
import org.greenrobot.eventbus.EventBus

// Excerpt: one slice of the activity class. This part wires up the view models and
// their observers, then builds the top bar and the header. The members listed here
// are declared in other slices and are only used by this one:
//   fun getWebFragment(): AllFutureWebFragment
//   fun getShortDialog(): PostCommentDialog
//   fun getSocialId(): Long
//   fun getSocialType(): String
//   private fun removeComment(commentId: Long)
//   private fun showSharePanel(withExtraActions: Boolean = false)
//   private fun whiteTitle()
//   private fun transTitle()
//   private fun initLikeBar()
//   private fun insertComment(data: PostCommentResultData)
//   private fun likeStateChange()
//   private fun showActivityBottomBar()
//   private fun getPaymentVieModel(): PaymentViewModel
class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
    ActivityStarter, H5ActivityInterface {
    private var socialType = "activity";
    private val adapterGroup = RecyclerGroupAdapter()
    private var headerData: FeedItem? = null
    private var activityItem: FeedItemEx? = null
    private var communityFeedItem: CommunityFeedItem? = null
    private var productData: ProductResult? = null
    private var useLocalHeader = false
    private var isAuditStatus = false //是否是审核状态
    private var isListPage = false
    private var webCallback: ((Any) -> Unit)? = null
    lateinit var commentViewModel: CommentViewModel
    lateinit var remindViewModel: RemindViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    lateinit var activityViewModel: PublishedActivityViewModel
    lateinit var reportViewModel: ReportSpecialActionViewModel

    override fun initData(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        remindViewModel = ViewModelProvider(this).get(RemindViewModel::class.java)
        commentViewModel = ViewModelProvider(this).get(CommentViewModel::class.java)
        socialViewModel = ViewModelProvider(this).get(SocialBehaviorViewModel::class.java)
        reportViewModel = ViewModelProvider(this).get(ReportSpecialActionViewModel::class.java)
        activityViewModel = ViewModelProvider(this).get(PublishedActivityViewModel::class.java)

        // Each post success inserts the new comment, closes the short dialog, shows a toast and
        // clears the loading spinner, in that order.
        commentViewModel.postedLiveData.observe(this, object : Observer<PostCommentResultData> {
            override fun onChanged(data: PostCommentResultData) {
                insertComment(data)
                // State loss is allowed because the result can arrive after the activity has saved
                // its instance state.
                getShortDialog().dismissAllowingStateLoss()
                AHToastUtils.showToast(getString(R.string.comment_success))
                LoadingHelper.cancel()
            }
        })

        commentViewModel.postCircleResponseLiveData.observe(this,
            object : Observer<CommentCircle> {
                override fun onChanged(data: CommentCircle) {
                    // A posted circle reply is turned into a comment item and tagged with this
                    // page's social id before being inserted like a normal comment.
                    val item: CommentItem = data.convertToComment()
                    item.socialId = getSocialId()
                    var resultData = PostCommentResultData(null, item)
                    resultData.let { insertComment(it) }
                    getShortDialog().dismissAllowingStateLoss()
                    AHToastUtils.showToast(getString(R.string.comment_success))
                    LoadingHelper.cancel()
                }
            })

        commentViewModel.postError.observe(this, postErrorObserver)

        commentViewModel.commentResponseLiveData.observe(this,
            commentResponseObserver(isNeedInsert = true)
        )

        commentViewModel.commentResponseErrorLiveData.observe(this,
            commentResponseErrorObserver()
        )

        commentViewModel.deleteCircleResponseLiveData.observe(this,
            object : Observer<Long> {
                override fun onChanged(data: Long?) {
                    // If the deleted circle is the item this page shows, the whole page closes;
                    // any other id is treated as a comment in the list and removed.
                    if (data == communityFeedItem?.id) finish()
                    else removeComment(data!!)
                }
            })

        commentViewModel.deleteCommentResponseLiveData.observe(this,
            object : Observer<Long> {
                override fun onChanged(data: Long) {
                    removeComment(data)
                }
            })

        socialViewModel.result.observe(this, object : Observer<Pair<*, Int>> {
            override fun onChanged(pair: Pair<*, Int>) {
                // A CommunityFeedItem as first element means a like result, with the new like
                // count as second element.
                if (pair.first is CommunityFeedItem) {
                    communityFeedItem!!.likeNum = pair.second
                    initLikeBar()
                    likeStateChange()
                    val bean = JSONObject()
                    bean["isLike"] = communityFeedItem!!.isLike
                    bean["socialId"] = getSocialId()
                    bean["socialType"] = getSocialType()
                    // The JSON is escaped because it is placed inside a single-quoted JS string
                    // literal.
                    getWebFragment().evaluateJs("detailSpecialAction('star','${StringUtils.escapeJSON(bean.toJSONString())}')")
                } else if (pair.first == null && communityFeedItem != null) {
                    val userActionEvent = UserActionEvent()
                    userActionEvent.setActionType("share")
                    userActionEvent.setTargetId(communityFeedItem!!.id)
                    userActionEvent.setActionResult(pair.second)
                    EventBus.getDefault().post(userActionEvent)
                }
            }
        })

        activityViewModel.deleteSuccessId.observe(this, object : Observer<Long> {
            override fun onChanged(data: Long?) {
                // Activity pages match the deleted id against the activity item; returning here
                // keeps finish from being called twice.
                if (getSocialType() == "activity" && data == activityItem?.id) {
                    finish()
                    return
                }
                // Other pages close when their community item is the one deleted.
                if (data == communityFeedItem?.id) {
                    finish()
                }
            }
        })

        remindViewModel.addedRemindLiveData.observe(this, object : Observer<AddRemindResult> {
            override fun onChanged(result: AddRemindResult?) {
                // The web callback is one-shot: it answers a single remind request and is cleared,
                // so later results reach no stale caller.
                webCallback?.let { callback ->
                    val bean = JSONObject()
                    // A flag of 1 means success, with the saved reminders under content.list.
                    bean["flag"] = 1
                    bean["content"] = JSONObject().apply {
                        put("list", result!!.beans)
                    }
                    callback(bean.toJSONString())
                    webCallback = null
                }
            }
        })
        remindViewModel.saveRemindErrorLiveData.observe(this,
            object : Observer<RemindSaveObject> {
                override fun onChanged(data: RemindSaveObject?) {
                    webCallback?.let { callback ->
                        val bean = JSONObject()
                        // A flag of 0 means the save failed; no content is sent.
                        bean["flag"] = 0
                        callback(bean.toJSONString())
                        webCallback = null
                    }
                }

            })
        getPaymentVieModel().productInfoData.observe(this, object : Observer<ProductResult> {
            override fun onChanged(result: ProductResult?) {
                // The product result, null included, is stored before the bottom bar is shown
                // again.
                productData = result
                showActivityBottomBar()
            }
        })
    }

    private fun initTopbar() {
        // Activity pages and list pages use the transparent title; all other pages use the white
        // one.
        if (socialType == "activity" || isListPage) {
            transTitle()
        } else {
            whiteTitle()
        }
        findViewById<TopbarLayout>(R.id.topbar).setOnTopbarClickListener(object : OnTopbarClickListener {
            override fun onLeftPartClick() {
                onBackPressed()
            }

            override fun onRightPartClick() {
                // The top bar share button opens the panel with its extra actions.
                showSharePanel(true)
            }
        })
    }

    private fun buildHeader() {
        useLocalHeader = intent.getBooleanExtra("intent_param_3", false)
        // The local header is built only when the caller asks for it and the page is not in audit
        // status.
        if (useLocalHeader && !isAuditStatus) {
            val adapter = RecyclerOneViewAdapter(
                findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec),
                R.layout.allfuture_item_detail_header_fragment_container
            )
            // Index 0 puts the header above every other adapter in the group.
            adapterGroup.add(adapter, 0)
            val str = intent.getStringExtra("intent_param_1")
            // A missing id falls back to 0, and a missing JSON string gives null header data.
            val id = intent.getLongExtra("intent_param_2", 0L)

            val data = if (str != null) JSONObject.parseObject(
                str,
                FeedItem::class.java
            ) else null
            // The layout must host a DetailHeaderFragment in header_fragment_container, or this
            // cast fails.
            headerData = data
            (supportFragmentManager.findFragmentById(R.id.header_fragment_container) as DetailHeaderFragment)
                .loadHeader(id, data)
        }
    }
}
