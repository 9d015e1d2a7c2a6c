package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.BaseCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.PaymentViewModel
import com.brimemex.future.marble.moudle.allFuture.payment.bean.ProductResult
import com.brimemex.future.marble.moudle.allFuture.remind.BaseRemindHelper
import com.brimemex.future.marble.moudle.allFuture.remind.RemindViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

class AllFutureH5ArticleActivity :
        FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {

    lateinit var remindHelper: BaseRemindHelper
    lateinit var remindViewModel: RemindViewModel
    lateinit var reportViewModel: ReportSpecialActionViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    private var productData: ProductResult? = null
    private var useLocalHeader = false

    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var webFragment: AllFutureWebFragment
    var webUrl: String? = null

    private val adapterGroup = RecyclerGroupAdapter()
    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    var hotCommentSubAdapter: HotCommentAdapter? = null
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter
    var normalCommentSubAdapter: NormalCommentAdapter? = null

    var socialId: Long = 0
    var socialType: String = "activity"
    var entrance: String = "ACTIVITY"
    private var communityFeedItem: CommunityFeedItem? = null
    private var headerData: FeedItem? = null

    private var topbarRightImage2: ImageView? = null
    private var isWhiteTitle = true
    private var webCallback: ((any: Any) -> Unit)? = null

    private var activityItem: FeedItemEx? = null

    private var commenData: CommentResponse? = null
    lateinit var hotComments: MutableList<CommentItem>
    lateinit var normalComments: MutableList<CommentItem>
    lateinit var commentRequest: CommentRequest
    lateinit var commentViewModel: CommentViewModel
    lateinit var activityViewModel: PublishedActivityViewModel

    /**
     * Created on first access and scoped to this activity, so repeated reads return the same
     * instance.
     */
    private val paymentVieModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    private var shareData: ShareByWeb? = null
    private var itemClicked = false
    var topInset = 0
    private var isListPage = false
    private var hasShown = false

    var pageScrollY = 0

    lateinit var shortDialog: PostCommentDialog

    private val postCommentDialogListener = PostCommentDialogListener(this)
    private val commentItemListener = CommentItemListener(this)
    var commentFromId: Long = 0

    var auditStatus: String = "AGREE"
    private var scrollToComment = false
    private var inverseColor = false
    private var yearLong = false
    private var isAuditStatus = false
    private var reQueryComments = false

    private val OPEN_GUESS_REQUEST = 0x11
    private fun removeComment(commentId: Long) {
        // Comments may not be loaded yet, and reading an unset lateinit list would throw.
        if (this::hotComments.isInitialized) {
            hotComments.iterator().apply {
                var index = 0
                while (hasNext()) {
                    val t = next()
                    if (t.id == commentId) {
                        // Read the item before remove(), while index still points at the matched
                        // entry.
                        val item = hotComments[index]
                        remove()
                        hotCommentSubAdapter?.apply {
                            // index counts entries passed before the match, so it equals the
                            // removed row's adapter position.
                            notifyItemRemoved(index)
                        }
                        // Total removed is the comment plus its replies, so replyNum 3 lowers the
                        // hot count by 4.
                        val count = -(item.replyNum + 1)
                        updateCommentCount(true, count)
                        // break only ends the hot-list loop, so the normal list is searched as
                        // well.
                        break
                    }
                    index++
                }
            }
        }

        if (this::normalComments.isInitialized) {
            normalComments.iterator().apply {
                var index = 0
                while (hasNext()) {
                    val t = next()
                    if (t.id == commentId) {
                        val item = normalComments[index]
                        remove()
                        normalCommentSubAdapter?.apply {
                            notifyItemRemoved(index)
                        }
                        // Same arithmetic as the hot list, applied to the normal count.
                        val count = -(item.replyNum + 1)
                        updateCommentCount(false, count)
                        return
                    }
                    index++
                }
            }
        }
    }

    private fun removeSubComment(rootId: Long, commentId: Long) {
        // Equal ids mean a top-level comment, which is removed with all its replies and their
        // count.
        if (rootId == commentId) {
            removeComment(rootId)
            return
        }
        if (this::hotComments.isInitialized) {
            // Both lists are searched because the same root may appear in either one.
            removeReplyComment(hotComments, hotCommentSubAdapter!!, rootId, commentId)
        }
        if (this::normalComments.isInitialized) {
            removeReplyComment(normalComments, normalCommentSubAdapter!!, rootId, commentId)
        }
    }

    /**
     * Only the first root with a matching reply is changed; a root whose replies lack replyId is
     * skipped.
     */
    private fun removeReplyComment(comments: List<CommentItem>, adapter: BaseCommentAdapter, rootId: Long, replyId: Long) {
        var index = 0
        for (comment in comments) {
            if (comment.id == rootId) {
                val rootItem = comments[index]
                var subIndex = -1
                var i = 0
                for (reply in rootItem.replyComments) {
                    if (reply.id == replyId) {
                        subIndex = i
                        break
                    }
                    i++
                }

                if (subIndex >= 0) {
                    // The count never goes below 0, even if it was already 0 while the reply was
                    // still listed.
                    rootItem.replyNum = (rootItem.replyNum - 1).coerceAtLeast(0)
                    rootItem.replyComments.removeAt(subIndex)
                    // The root row is redrawn in place, since replies render inside it rather than
                    // as rows of their own.
                    adapter.notifyItemChanged(index)
                    return
                }
            }
            index++
        }
    }

    /**
     * The first match wins, so a path containing both "expert" and "guess" maps to "expert".
     * Matching is by substring anywhere in the path.
     */
    private fun getSocialType(path: String): String {
        return when {
            path.contains("expert") -> {
                "expert"
            }
            path.contains("guess") -> {
                "guess"
            }
            path.contains("circle") -> {
                "circle"
            }
            path.contains("vote") -> {
                "vote"
            }
            else -> {
                "activity"
            }
        }
    }

    private fun checkListPage(path: String) {
        // The "?" means only list paths that carry a query string count.
        isListPage = path.contains("/list?") || path.contains("/boardCollection?")
        if (isListPage) {
            // This replaces whatever socialType was set before, but only if this runs after that
            // assignment.
            socialType = "boardlist"
        }
    }

    override fun doInterestIn(id: Long, interest: Boolean) {
        super<H5ActivityInterface>.doInterestIn(id, interest)
    }

    override fun doNav(place: String, lat: Double, lng: Double) {
        super<H5ActivityInterface>.doNav(place, lat, lng)
    }

}
