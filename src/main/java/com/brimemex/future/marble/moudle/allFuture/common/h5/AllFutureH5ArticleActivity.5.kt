package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.text.TextUtils
import android.widget.TextView
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomRefreshLayout
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.report.bean.getModuleId
import com.brimemex.future.marble.moudle.allFuture.share.DefaultShareListener
import com.brimemex.future.marble.moudle.allFuture.share.DeleteListener
import com.brimemex.future.marble.moudle.allFuture.share.FuncBuilder
import com.brimemex.future.marble.moudle.allFuture.share.PlatformType
import com.brimemex.future.marble.moudle.allFuture.share.ShareAction
import com.brimemex.future.marble.moudle.allFuture.share.factory.PostFactory
import com.brimemex.future.marble.moudle.allFuture.share.factory.ShareFuncFactory
import com.brimemex.future.marble.moudle.allFuture.share.post.PostCreateActivity
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

class AllFutureH5ArticleActivity : FutureSupportActivity(), ActivityStarter, H5ActivityInterface, ShareEventFactory.ShareButton {
    private var activityItem: FeedItemEx? = null
    var communityFeedItem: CommunityFeedItem? = null
    private var shareData: ShareByWeb? = null
    private var isListPage: Boolean = false
    private var isAuditStatus: Boolean = false
    lateinit var commentRequest: CommentRequest
    var commentFromId: Long = 0
    var socialId: Long = 0
    var socialType: String = "activity"
    lateinit var commentViewModel: CommentViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel

    private fun showSharePanel(withExtraActions: Boolean) {
        // The share click is reported only for an activity detail page that is neither a list page
        // nor under audit. activityItem must be non-null here.
        if (socialType == "activity" &&!isListPage && !isAuditStatus) {
            var tagIdlist = CollectionUtils.list2String(activityItem!!.relatedCommonTagIds)
            var activeId = activityItem!!.id.toString()
            Report.addAction("activeDetail","shareclick", KV("tagID",tagIdlist),KV("activeID",activeId))
        }
        // shareData must be set before the panel opens.
        var shareMedia = ShareEventFactory.getShareMedia(shareData!!)
        var action = ShareAction(shareMedia)
        if (socialType == "activity") {
            var shareMedia1 = action.getShareMedia()
            if (shareMedia1 != null) {
                // Mini-program fields are filled only when empty, and values already present are
                // kept. With an activity id of 42, the page becomes
                // "pages/activity-detail/activity-detail?id=42".
                if (shareMedia1.miniProgramId.isNullOrEmpty()) {
                    shareMedia1.miniProgramId = "YOUR_MINI_PROGRAM_ID";
                }
                if (shareMedia1.miniProgramPage.isNullOrEmpty()) {
                    shareMedia1.miniProgramPage = "pages/activity-detail/activity-detail?id=${activityItem?.id}";
                }
            }
        }
        action.setCallBack(object : DefaultShareListener() {
            override fun onSuccess(platformType: PlatformType?) {
                // A transmit is recorded only after a successful share and only when
                // communityFeedItem is set. The activity transmit is nested inside, so an
                // activityItem on its own records nothing.
                if (communityFeedItem != null) {
                    socialViewModel.transmit(null,
                        SocialBehaviorRequest().apply {
                            this.action = "TRANSMIT"
                            operation=false
                            socialId = communityFeedItem!!.id
                            socialType = communityFeedItem!!.socialType
                            userId = UserManager.getInstance().getUserInfoNative().id
                            toUserId = communityFeedItem!!.authorInfo.id
                        })

                    if (activityItem != null){
                        socialViewModel.transmit(null,
                            SocialBehaviorRequest().apply {
                                this.action = "TRANSMIT"
                                operation=false
                                socialId = activityItem!!.id
                                socialType = "activity"
                                userId = UserManager.getInstance().getUserInfoNative().id
                                toUserId = activityItem!!.creator.id
                            })
                    }

                }
            }

        })

        var builder = FuncBuilder(this)
            .addShareGroupBySocialType(action, socialType, if (isListPage) "board" else "detail", null)
            .setClickListener { factory ->
                if (factory is PostFactory) {
                    // Creating a post requires activityItem, and shareData must not be null.
                    if (activityItem != null) {
                        PostCreateActivity.actionStart(this, activityItem!!,shareData!!)
                    }
                }
                if (factory is ShareFuncFactory){
                    // An empty count counts as 0. Otherwise the text must be plain digits, because
                    // toInt() throws on anything else. For example, "12" becomes 13 in both count
                    // views.
                    var shareNum = if(TextUtils.isEmpty(findViewById<TextView>(R.id.tv_share_num).text)) 0 else findViewById<TextView>(R.id.tv_share_num).text.toString().toInt()
                    shareNum += 1
                    findViewById<TextView>(R.id.tv_share_num).text = "$shareNum"
                    findViewById<TextView>(R.id.tv_share_num_sale).text = "$shareNum"
                }

            }
        // The author gets a delete action and everyone else gets a report action. Both are offered
        // only when extra actions are requested.
        if (withExtraActions) {
            if (checkAuthorIsMe()) {
                builder.addDelete(getModuleId(socialType), socialId, object : DeleteListener {
                    override fun deleteAction() {
                        doDelete()
                    }
                }, null, null)
            } else {
                builder.addReport(getModuleId(socialType), socialId,getDetailReportDataTitle(), null, null)
            }
        }
        builder.open()
    }

    /**
     * The report title is "name:title", with an empty title after the colon when none exists. It
     * is null when the matching item is absent.
     */
    private fun getDetailReportDataTitle(): String? {
        var content: String? = null
        if(socialType== "activity"){
            if(activityItem!=null){
                content = StringBuilder().apply {
                    append(activityItem!!.creator?.name).append(":").append(activityItem?.title?:"")
                }.toString()
            }
        }else if(communityFeedItem!=null){
            content = StringBuilder().apply {
                append(communityFeedItem!!.authorInfo.username).append(":").append(communityFeedItem!!.title?:"")
            }.toString()
        }
        return content
    }

    /**
     * A user who is not logged in, or an item that is missing, never counts as authored by the
     * current user.
     */
    private fun checkAuthorIsMe(): Boolean {
        if (!UserManager.getInstance().isLogin) {
            return false
        }
        if(socialType=="activity"){
            if(activityItem != null) {
                var userId = UserManager.getInstance().getUserInfoNative().id
                return userId == activityItem?.creator?.id
            }
        }else{
            if(communityFeedItem != null) {
                var userId = UserManager.getInstance().getUserInfoNative().id
                return userId == communityFeedItem?.authorInfo?.id
            }
        }
        return false
    }


    private fun doDelete() {
        showDeleteDialog(null,true)
    }

    private fun initRefreshLayout() {
        findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)

        // Pull-to-refresh is always off. List pages and audit status also get no load-more
        // listener.
        if (isListPage || isAuditStatus) {
            findViewById<CustomRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        } else {
            findViewById<CustomRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
                // Load-more passes the current commentFromId as the paging cursor.
                requestNativeData(false, nextId = commentFromId)
            }
        }
    }

    private fun requestNativeData(
        isRefresh: Boolean,
        onlyNormal: Boolean = false,
        nextId: Long = 0
    ) {
        // The request is built once, on the first call, and reused afterwards. socialId and
        // socialType are copied at that moment, so later changes to the activity's fields never
        // reach it.
        if (!::commentRequest.isInitialized) {
            commentRequest = CommentRequest().apply {
                count = 20
                socialId = this@AllFutureH5ArticleActivity.socialId
                socialType = this@AllFutureH5ArticleActivity.socialType
                desc = true
            }
        }
        // Hot comments are requested only on a refresh. The paging branch below forces this back
        // to false, so onlyNormal matters only when isRefresh is true.
        commentRequest.needHotComment = !onlyNormal
        if (isRefresh) {
            // A refresh restarts from cursor 0 and clears commentFromId, so the next load-more
            // also starts from the beginning.
            commentRequest.from = 0
            commentFromId = 0
        } else {
            commentRequest.needHotComment = false
            commentRequest.from = nextId
        }
        commentViewModel.getComments(commentRequest)
    }


}
