package com.brimemex.future.activity.detail

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import androidx.core.widget.ImageViewCompat
import com.alibaba.fastjson.JSONObject
import com.bratelor.dls.marble.basesdk.utils.ClipboardUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.WindowUtils
import com.bratelor.dls.marble.baseui.window.bubble.BubblePopupWindow
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.AHcommon.util.AHToastUtils
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.bean.SocialBehaviorRequest
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentResultData
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentRequest
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.CollectionUtils
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.community.viewmodel.SocialBehaviorViewModel
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.report.ReportActivity
import kotlinx.android.synthetic.main.activity_h5_detail.*

/**
 * 帖子详情，H5 包装，内部包裹 webFragment
 */
class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
    ActivityStarter, H5ActivityInterface, ProductSharer {


    private var topInset = 0
    lateinit var commentRequest: CommentRequest
    lateinit var socialViewModel: SocialBehaviorViewModel
    var useLocalHeader = false
    lateinit var webFragment: AllFutureWebFragment
    var communityFeedItem: CommunityFeedItem? = null
    lateinit var normalComments: MutableList<CommentItem>
    lateinit var hotComments: MutableList<CommentItem>
    private var topbarRightImage2: ImageView? = null
    private var inverseColor = false
    private var normalCommentSubAdapter: NormalCommentAdapter? = null
    private var hotCommentSubAdapter: HotCommentAdapter? = null
    private var isWhiteTitle: Boolean = true
    var socialType: String = ""

    /**
     * 白色title
     */
    private fun whiteTitle() {
        // Skips repeat calls while already white. Since isWhiteTitle starts true, this does
        // nothing until transTitle has run once.
        if (isWhiteTitle) {
            return
        }
        isWhiteTitle = true
        //添加头部颜色过渡
        topbar.setBackgroundColor(0xFFFFFFFF.toInt())

        // -0x1000000 is the ARGB int 0xFF000000, opaque black, used for icons and title on the
        // white bar.
        ImageViewCompat.setImageTintList(topbar.img_left, ColorStateList.valueOf(-0x1000000))
        ImageViewCompat.setImageTintList(topbar.img_right, ColorStateList.valueOf(-0x1000000))
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(-0x1000000)) }

        topbar.tv_mainTitle.setTextColor(-0x1000000)
        //修改状态栏颜色 img icon
        WindowUtils.setLightStatus(window)

        header_shade.visibility = View.GONE
    }

    private fun transTitle() {
        // Always clears the flag, so the next whiteTitle call repaints the bar.
        isWhiteTitle = false
        topbar.setBackgroundColor(0x0)
        // With inverseColor the transparent bar uses black icons and title; otherwise white.
        val mainColor = if (inverseColor) -0x1000000 else 0xffffffff.toInt()
        val colorList = ColorStateList.valueOf(mainColor)
        ImageViewCompat.setImageTintList(topbar.img_left, colorList)
        ImageViewCompat.setImageTintList(topbar.img_right, colorList)
        topbarRightImage2?.let { ImageViewCompat.setImageTintList(it, colorList) }
        topbar.tv_mainTitle.setTextColor(mainColor)
        //修改状态栏颜色
        WindowUtils.setDarkStatus(window)
    }

    /**
     * 显示网络错误页并隐藏 webView
     */
    override fun showNetError() {
        net_error.visibility = View.VISIBLE
        webFragment.webView?.visibility = View.GONE
    }

    /**
     * 根据H5的回调从中取出字段
     */
    override fun showBottomBar(data: JSONObject?) {
        if (data != null) {
            val dataBean = data.getJSONObject("content")
            // A missing "content" object or key gives false. The value only takes effect the next
            // time transTitle runs.
            inverseColor = dataBean?.getBoolean("inverseColor")
                ?: false
        }
    }

    /**
     * init点赞
     */
    private fun initLikeBar() {//赞
        // Requires communityFeedItem to be set before this call. The click listener keeps this
        // non-null reference.
        val communityFeedItem = communityFeedItem!!
        //赞的状态
        if (communityFeedItem.isLike) {
            bottom_icon_like.setImageResource(R.drawable.future_details_bottom_awesome_orange1)
            tv_like_num.setTextColor(ResUtils.getColor(R.color.color_FBAC1F))
        } else {
            bottom_icon_like.setImageResource(R.drawable.future_details_bottom_awesome_gray1)
            tv_like_num.setTextColor(ResUtils.getColor(R.color.color_333333))
        }
        //赞的个数
        tv_like_num.text = if (communityFeedItem.likeNum <= 0) "" else communityFeedItem.likeNum.toString()
        //赞的点击事件
        bottom_icon_like.setOnClickListener {
            // When logged out, a tap is ignored: nothing is reported, sent or toggled.
            if (!UserManager.getInstance().isLogin) {
                return@setOnClickListener
            }
            //赞的埋点上报
            if (communityFeedItem.socialType == "expert") {
                Report.addAction(
                    "expertdetail",
                    "supportclick",
                    KV("articleID", communityFeedItem.id.toString())
                )
            } else if (communityFeedItem.socialType == "circle") {
                Report.addAction(
                    "circledetail",
                    "supportclick",
                    KV("articleID", communityFeedItem.id.toString()), KV(
                        "circleID",
                        CollectionUtils.list2String(communityFeedItem.tags)
                    ), KV("location", "bottom")
                )
            } else if (communityFeedItem.socialType == "guess") {
                Report.addAction(
                    "guessdetailpage",
                    "supportclick",
                    KV("location", "bottom"),
                    KV("guessID", this.communityFeedItem!!.id.toString())
                )
            }
            //赞的请求事件
            socialViewModel.like(communityFeedItem,
                SocialBehaviorRequest().apply {
                    this.action = "LIKE"
                    // operation carries the like state from before the tap. The local flag is
                    // flipped only after the request is built.
                    operation = communityFeedItem.isLike
                    socialId = this@H5DetailActivity.socialId
                    socialType = communityFeedItem.socialType
                    userId = UserManager.getInstance().userInfoNative.id
                    toUserId = communityFeedItem.authorInfo.id
                })
            communityFeedItem.isLike = !communityFeedItem.isLike
        }
    }

    /**
     * 插入评论
     */
    private fun insertComment(data: PostCommentResultData) {
        val target = data.target

        // Replies to replies, and every targeted comment on "activity", go into a parent's reply
        // list. A target at level 0 elsewhere becomes a new top-level comment.
        if (target != null && (target.commentLevel != 0 || socialType == "activity")) {
            parseAddReplyCommentAction(target.id, data.result)
            // Returning skips the scroll and count update here, because parseAddReplyCommentAction
            // updates the count for each match.
            return
        } else {
            // Newest-first lists take the comment at the head.
            if (commentRequest.isDesc) {
                normalComments.add(0, data.result)
                normalCommentSubAdapter!!.notifyItemRangeInserted(0, 1)
            } else {
                val size2 = normalComments.size
                // When ascending and more pages remain, the comment is not appended, since the
                // loaded tail is not yet the end of the list.
                if (size2 < commentRequest.count || !refreshLayout.isEnableLoadMore) {
                    normalComments.add(data.result)
                    normalCommentSubAdapter!!.notifyItemRangeInserted(normalComments.size - 1, 1)
                }
            }
        }
        //滚动到评论区
        val scroll = content_rec
        // The local header takes one extra row ahead of the comment section.
        val position = if (useLocalHeader) 2 else 1
        // Offsets by 44dp plus topInset so the row lands below the top bar. At density 3 with
        // topInset 72, that is -(132 + 72) = -204px.
        scroll.scrollToTopPosition(
            position,
            -ResUtils.dp2pxInOffset(44F) - topInset
        )

        updateCommentCount(false, 1)
    }

    // The same parent may sit in both the hot and normal lists. Each list updates at its first
    // match only and counts separately, with true for hot.
    private fun parseAddReplyCommentAction(id: Long, comment: CommentItem) {
        if (this::hotComments.isInitialized) {
            for ((index, hotComment) in hotComments.withIndex()) {
                if (hotComment.id == id) {
                    insertReplyComment(hotComment, comment)
                    hotCommentSubAdapter!!.notifyItemChanged(index)
                    updateCommentCount(true, 1)
                    break
                }
            }
        }
        if (this::normalComments.isInitialized) {
            for ((index, normalComment) in normalComments.withIndex()) {
                if (normalComment.id == id) {
                    insertReplyComment(normalComment, comment)
                    normalCommentSubAdapter!!.notifyItemChanged(index)
                    updateCommentCount(false, 1)
                    break
                }

            }
        }
    }

    private fun getCommentRecordPosition(): String {
        return when (socialType) {
            "expert" -> ""
            "vote" -> ""
            "activity" -> ""
            "guess" -> ""
            else -> ""
        }
    }

    private fun insertReplyComment(parentComment: CommentItem, comment: CommentItem) {
        if (parentComment.replyComments == null) {
            parentComment.replyComments = ArrayList()
        }
        parentComment.replyNum = parentComment.replyNum + 1
        // At most three preview replies are kept, newest first. replyNum still grows past that.
        if (parentComment.replyComments!!.size < 3) {
            parentComment.replyComments!!.add(0, comment)
        }
    }

    // 弹出评论操作气泡（复制、删除、举报）
    internal fun bubbleCommentWindow(commentItem: CommentItem, isImage: Boolean, anchorView: View) {
        // Clicks are matched back by label text, so each option label must be distinct.
        val list = ArrayList<String>()

        // Image comments get no copy option.
        if (!isImage) {
            list.add(ResUtils.getString(R.string.copy))
        }
        // Delete replaces report; an item never offers both.
        if (commentItem.isCanDelete) {
            list.add(ResUtils.getString(R.string.delete))
        } else {
            list.add(ResUtils.getString(R.string.report_report))
        }
        // Window coordinates keep the bubble between the bottom of the top bar and the top of the
        // bottom bar.
        val topBar = IntArray(2)
        topbar.getLocationInWindow(topBar)
        val comment = IntArray(2)
        bottom_bar.getLocationInWindow(comment)
        // The highlight is cleared by the dismiss listener.
        anchorView.setBackgroundResource(R.drawable.background_roundcorners_6dp_gray)

        val bubbleWindow: BubblePopupWindow = BubblePopupWindow(anchorView.context, anchorView)
        bubbleWindow
            .setTopBorderlinePosition(topBar[1] + topbar.measuredHeight)
            .setBottomBorderlinePosition(comment[1])
            .setContents(list)
            .setContentClickListener { position, content ->
                if (content == ResUtils.getString(R.string.copy)) {
                    // Copy is offered only for non-image comments. Any other anchor type throws
                    // ClassCastException here.
                    val commentOkView: CardContentView = anchorView as CardContentView
                    val view = commentOkView.originText
                    ClipboardUtils.setClipboardContent(view.toString())
                    bubbleWindow.dismiss()
                    AHToastUtils.showToast(ResUtils.getString(R.string.copySuccess))
                } else if (content == ResUtils.getString(R.string.delete)) {
                    bubbleWindow.dismiss()
                    showDeleteDialog(commentItem, false)
                } else if (content == ResUtils.getString(R.string.report_report)) {
                    bubbleWindow.dismiss()
                    // Top-level comments (level 0) and replies are reported with different type
                    // codes.
                    ReportActivity.actionStart(
                        this,
                        if (commentItem.commentLevel == 0) 20 else 70,
                        commentItem.id, CommentHelper.getContentSummary(commentItem) ?: ""
                    )
                }

            }
            .setBubbleDismissListener { anchorView.setBackgroundResource(0) }
            .show(0)
    }

}
