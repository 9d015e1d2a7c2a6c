package com.brimemex.future.activity.detail

import android.os.CountDownTimer
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.activity.common.bridge.EventFactory
import com.brimemex.future.activity.common.utils.Sharer
import com.brimemex.future.activity.common.viewmodel.EventViewModel
import com.brimemex.future.activity.detail.viewmodel.DetailViewModel
import com.brimemex.future.activity.payment.PaymentViewModel
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.activity.payment.bean.ProductResult
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.bean.EventItem
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentViewModel
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.BaseCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.GlobalBridgeManager
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.viewmodel.ReportSpecialActionViewModel
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.mine.published.PublishedActivityViewModel
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import com.brimemex.future.marble.moudle.webview.model.bean.ShareByWeb

/*
 * 活动页/专家页/圈子页H5容器
 */
class H5DetailActivity : FutureSupportActivity(),
    ShareEventFactory.ShareButton,  ActivityStarter,
    H5ActivityInterface ,ProductSharer{



    private val adapterGroup = RecyclerGroupAdapter()

    lateinit var webFragment: AllFutureWebFragment

    private var shareData: ShareByWeb? = null
    private var productData: ProductResult? = null
    private var regProductData: ProductResult? = null
    private val sharer: Sharer by lazy { Sharer(this, this) }

    private var topbarRightImage2: ImageView? = null
    lateinit var webAdapter: RecyclerOneViewAdapter
    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter
    var normalCommentSubAdapter: NormalCommentAdapter? = null
    var hotCommentSubAdapter: HotCommentAdapter? = null
    lateinit var commentViewModel: CommentViewModel
    lateinit var socialViewModel: SocialBehaviorViewModel
    lateinit var reportViewModel: ReportSpecialActionViewModel
    lateinit var activityViewModel: PublishedActivityViewModel
    lateinit var detailShareViewModel: DetailViewModel
    lateinit var shortDialog: PostCommentDialog
    lateinit var hotComments: MutableList<CommentItem>
    lateinit var normalComments: MutableList<CommentItem>
    lateinit var commentRequest: CommentRequest
    var commentFromId: Long = 0
    var topInset: Int = 0
    var pageScrollY: Int = 0
    private val eventViewModel: EventViewModel by lazy {
        // Lazy because ViewModelProvider needs the activity's ViewModelStore, which is not
        // available until the activity is attached; first use must come after that. The instance
        // is scoped to this activity and survives configuration changes.
        ViewModelProvider(this).get(EventViewModel::class.java)
    }

    private val paymentVieModel: PaymentViewModel by lazy {
        ViewModelProvider(this).get(PaymentViewModel::class.java)
    }

    private var activityItem: FeedItemEx? = null
    private var communityFeedItem: CommunityFeedItem? = null
    private var headerData: EventItem? = null
    private var commenData: CommentResponse? = null
    private var countDownTimer: CountDownTimer? = null
    private var webCallback: ((Any) -> Unit)? = null

    var webUrl: String? = null
    var socialId: Long = 0
    var socialType: String = "event"
    var entrance: String = "SOCIAL"

    /**
     * 顶部title颜色
     */
    private var isWhiteTitle = true
    private var inverseColor = false

    private var isAuditStatus = false
    var auditStatus: String = "AGREE"

    private var isListPage = false
    private var scrollToComment = false
    private var reQueryComments = false

    private val BOTTOM_BTN_SINGLE = 1
    private val BOTTOM_BTN_DOUBLE_S = 2
    private val BOTTOM_BTN_DOUBLE = 3


    /**
     * 是否使用native方式
     */
    private var useLocalHeader = false
    init {
        // Runs in the constructor, so these bridge names are registered with the global manager
        // every time an instance is created, before onCreate.
        GlobalBridgeManager.INSTANCE.addFactory(EventFactory::class.java, "session", "map", "interested", "tel","signUp")

    }

    private fun removeComment(commentId: Long) {
        if (this::hotComments.isInitialized) {
            val iterator = hotComments.iterator()
            var index = 0
            while (iterator.hasNext()) {
                if (iterator.next().id == commentId) {
                    // Read before iterator.remove(), while index still points at the element just
                    // returned by next().
                    val item = hotComments[index]
                    iterator.remove()
                    hotCommentSubAdapter?.notifyItemRemoved(index)
                    // Removing a root comment also removes its replies, so the count drops by
                    // replyNum + 1; a comment with 3 replies lowers it by 4.
                    updateCommentCount(true, -item.replyNum - 1)
                    break
                }
                index++
            }
        }
        // The hot list is searched first and breaks rather than returns, so an id present in both
        // lists is removed from each, with the count updated once per list.
        if (this::normalComments.isInitialized) {
            val iterator = normalComments.iterator()
            var index = 0
            while (iterator.hasNext()) {
                if (iterator.next().id == commentId) {
                    val item = normalComments[index]
                    iterator.remove()
                    normalCommentSubAdapter?.notifyItemRemoved(index)
                    updateCommentCount(false, -item.replyNum - 1)
                    return
                }
                index++
            }
        }
    }

    private fun removeSubComment(rootId: Long, commentId: Long) {
        // Equal ids mean the root itself is being deleted, which takes the whole-row path with its
        // replies.
        if (rootId == commentId) {
            removeComment(rootId)
            return
        }
        if (this::hotComments.isInitialized) {
            removeReplyComment(hotComments, hotCommentSubAdapter!!, rootId, commentId)
        }
        if (this::normalComments.isInitialized) {
            removeReplyComment(normalComments, normalCommentSubAdapter!!, rootId, commentId)
        }
    }

    private fun removeReplyComment(
        comments: List<CommentItem>,
        adapter: BaseCommentAdapter,
        rootId: Long,
        replyId: Long
    ) {
        // The return inside forEachIndexed leaves removeReplyComment, so only the first matching
        // reply under the first matching root is removed.
        comments.forEachIndexed { index, comment ->
            if (comment.id == rootId) {
                val item = comments[index]
                val replyIndex = item.replyComments.indexOfFirst { reply -> reply.id == replyId }
                if (replyIndex >= 0) {
                    // Clamped so a count already out of step with the loaded replies never goes
                    // negative.
                    item.replyNum = (item.replyNum - 1).coerceAtLeast(0)
                    item.replyComments.removeAt(replyIndex)
                    // The reply is drawn inside its root's row, so the whole root row is rebound
                    // rather than a single reply item removed.
                    adapter.notifyItemChanged(index)
                    return
                }
            }
        }
    }

    /**
     * 根据页面路径判断社交类型
     */
    private fun getSocialType(path: String): String {
        // Checks run in order and the first match wins: a path containing both "expert" and
        // "circle" yields "expert". Any path matching none yields "activity".
        return when {
            path.contains("expert") -> "expert"
            path.contains("guess") -> "guess"
            path.contains("circle") -> "circle"
            path.contains("vote") -> "vote"
            else -> "activity"
        }
    }



    companion object

}
