package com.brimemex.future.activity.detail

import android.text.TextUtils
import android.widget.TextView
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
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

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
    ActivityStarter, H5ActivityInterface, ProductSharer {

    var communityFeedItem: CommunityFeedItem? = null
    private var activityItem: FeedItemEx? = null
    private var isAuditStatus: Boolean = false
    private var shareData: ShareByWeb? = null
    private var socialId: Long = 0
    private var socialType: String? = null
    private var isListPage: Boolean = false
    private var commentFromId = 0L

    lateinit var commentViewModel: CommentViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    lateinit var commentRequest: CommentRequest

    /***************
     * 分享功能ui
     */
    private fun showSharePanel(showDelete: Boolean) {
        // The share click is only reported on an activity detail page outside audit mode. In that
        // case activityItem must be non-null.
        if (socialType == "activity" && !isListPage && !isAuditStatus) {
            Report.addAction("activeDetail", "shareclick",
                KV("tagID",CollectionUtils.list2String(activityItem!!.relatedCommonTagIds)),
                KV("activeID",activityItem!!.id.toString()))
        }
        // shareData must be set before the panel opens.
        val action = ShareAction(ShareEventFactory.getShareMedia(shareData!!))
        if (socialType == "activity"){
            action.shareMedia?.run {
                // Mini-program fields are filled only when the share media leaves them empty.
                // Values already supplied are kept.
                if (miniProgramId.isNullOrEmpty()){
                    miniProgramId = "YOUR_MINI_PROGRAM_ID"
                }
                if (miniProgramPage.isNullOrEmpty()){
                    miniProgramPage = "pages/activity-detail/activity-detail?id=${activityItem?.id}"
                }
            }

        }
        action.callBack = object : DefaultShareListener(){
            override fun onSuccess(platformType: PlatformType?) {
                // The activity transmit is nested inside this block, so it is only sent when
                // communityFeedItem is also set.
                communityFeedItem?.let {
                    socialViewModel.transmit(null, SocialBehaviorRequest().apply {
                        action = "TRANSMIT"
                        operation = false
                        socialId = communityFeedItem!!.id
                        socialType = communityFeedItem!!.socialType
                        userId = UserManager.getInstance().userInfoNative.id
                        toUserId = communityFeedItem!!.authorInfo.id
                    })
                    activityItem?.let {
                        socialViewModel.transmit(null, SocialBehaviorRequest().apply {
                            action = "TRANSMIT"
                            operation = false
                            socialId = activityItem!!.id
                            socialType = "activity"
                            userId = UserManager.getInstance().userInfoNative.id
                            toUserId = activityItem!!.creator.id
                        })
                    }
                }

            }
        }
        FuncBuilder(this)
            .addShareGroupBySocialType(action, socialType, if (isListPage) "board" else "detail", null)
            .setClickListener {
                when (it) {
                    is PostFactory -> {
                        // A post can only be created from an activity.
                        activityItem?.let { activity ->
                            PostCreateActivity.actionStart(this, activity, shareData!!)
                        }
                    }
                    is ShareFuncFactory -> {
                        val tvShareNum = findViewById<TextView>(R.id.tv_share_num)
                        // An empty share-count label counts as 0, so a label showing "12" becomes
                        // "13" and an empty one becomes "1". Both counters get the same value.
                        val shareNum = if (TextUtils.isEmpty(tvShareNum.text)) 0 else Integer.parseInt(tvShareNum.text.toString())
                        tvShareNum.text = (shareNum + 1).toString()
                        findViewById<TextView>(R.id.tv_share_num_activity).text = (shareNum + 1).toString()
                    }
                }
            }
            .apply {
                // When deletion is offered, the author sees Delete and anyone else sees Report.
                if (showDelete) {
                    if (checkAuthorIsMe()) {
                        addDelete(getModuleId(socialType), socialId, object : DeleteListener {
                            override fun deleteAction() {
                                doDelete()
                            }
                        }, null, null)
                    } else {
                        addReport(getModuleId(socialType), socialId, getDetailReportDataTitle(), null, null)
                    }
                }
            }
            .open()
    }

    private fun getDetailReportDataTitle():String?{
        if (socialType == "activity"){
            activityItem?.run {
                // A missing title becomes empty, giving "name:".
                return "${creator?.name}:${title?:""}"
            }
        }else{
            communityFeedItem?.run {
                return "${authorInfo.username}:${title?:""}"
            }
        }
        return null
    }

   /**
    *是否是自己，是自己才可以删除
    */
    private fun checkAuthorIsMe(): Boolean {
        // A logged-out user, or an activity whose item has not loaded, is never treated as the
        // author.
        if (!UserManager.getInstance().isLogin) {
            return false
        }
        if (socialType == "activity") {
            if (activityItem != null) {
                val userManager = UserManager.getInstance()
                val mineUserId = userManager.userInfoNative.id
                val creatorId: Long? = activityItem?.creator?.id
                return mineUserId == creatorId
            }
        } else if (communityFeedItem != null) {
            val userManager = UserManager.getInstance()
            val mineUserId = userManager.userInfoNative.id
            val authorId: Long? = communityFeedItem?.authorInfo?.id
            return mineUserId == authorId
        }
        return false
    }

    private fun doDelete() {
        showDeleteDialog(null, true)
    }

    private fun initRefreshLayout() {
        val refreshLayout = findViewById<CustomRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(false)
        // Refresh is always off. Load-more is also off on list pages and in audit mode, where no
        // comment paging is wired.
        if (isListPage || isAuditStatus) {
            refreshLayout.setEnableLoadMore(false)
        } else {
            refreshLayout.setOnLoadMoreListener {  requestNativeData(false, false, getCommentFromId()) }
        }
    }
    /****************
     * 评论相关
     */
    private fun requestNativeData(isRefresh: Boolean, onlyNormal: Boolean = false, _id: Long = 0) {
        // The request is built once with a page size of 20, newest first. The socialId and
        // socialType it copies at that moment are not updated on later calls.
        if (!::commentRequest.isInitialized) {
            commentRequest = CommentRequest().apply {
                count = 20
                socialId = this@H5DetailActivity.socialId
                socialType = this@H5DetailActivity.socialType
                desc = true
            }
        }
        // Only a refresh asks for hot comments, and only when onlyNormal is false. Load-more
        // always clears needHotComment, so hot comments are never fetched twice.
        commentRequest.apply {
            needHotComment = !onlyNormal
            // A refresh restarts paging at 0 and resets commentFromId. Load-more pages from the
            // given _id instead.
            if (isRefresh) {
                from = 0
                commentFromId = 0
            } else {
                needHotComment = false
                from = _id
            }
            commentViewModel.getComments(this)
        }
    }

}
