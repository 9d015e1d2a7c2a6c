package com.brimemex.future.activity.detail

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.basesdk.utils.ToastUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentDetailActivity
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentDialog
import com.brimemex.future.marble.moudle.allFuture.common.comment.PostCommentListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NestedActionListener
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.NormalCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.dialog.CompleteInfoDialog
import com.brimemex.future.marble.moudle.allFuture.common.h5.AllFutureWebFragment
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import kotlin.math.abs

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface, ProductSharer {
    /**
     * Must be set before the comment list receives touches or initNormalComments runs, since both
     * use webView!!.
     */
    lateinit var webFragment: AllFutureWebFragment

    lateinit var shortDialog: PostCommentDialog

    private var communityFeedItem: CommunityFeedItem? = null

    private var useLocalHeader = false
    private var activityItem: FeedItemEx? = null
    private var socialType: String = ""
    private var socialId: Long = 0
    private var scrollToComment = false

    lateinit var normalCommentAdapter: RecyclerOneViewAdapter

    /**
     * Must be assigned by initNormalComments before onMoreComments appends to it.
     */
    lateinit var normalComments: MutableList<CommentItem>

    /**
     * Set only by initNormalComments. refreshNormalComments and onMoreComments dereference it with
     * !! and must run after it.
     */
    private var normalCommentSubAdapter: NormalCommentAdapter? = null
    private val adapterGroup = RecyclerGroupAdapter()

    private val postCommentDialogListener = object : PostCommentListener {
        override fun onSucceed(comment: CommentItem) {
            ToastUtils.show(R.string.all_future_success)
            Report.addAction("comment", "commentsuc",
                    KV("position", "$socialType$socialId"),
                    KV("commentID", comment.id.toString()))
        }

        override fun onFailed(message: String) {
            ToastUtils.show(message)
            Report.addAction("comment", "commentfailure",
                    KV("failurereason", message))
        }
    }

    private val commentItemListener = object : RecyclerView.OnItemTouchListener {
        private var down: MotionEvent? = null
        // Forwards comment-list touches to the web view so the page still gets them. It always
        // returns false, so the list never takes the gesture from its own handling.
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                // A copy is kept because the system may reuse the event object after this call
                // returns.
                MotionEvent.ACTION_DOWN -> down = MotionEvent.obtain(e)
                // A release over empty space is not forwarded. The list keeps it.
                MotionEvent.ACTION_UP -> if (rv.findChildViewUnder(e.x, e.y) == null) {
                    return false
                }
                MotionEvent.ACTION_MOVE -> {
                    // A move with no recorded down uses itself as the reference point, so its
                    // distance is zero.
                    if (down == null) {
                        down = MotionEvent.obtain(e)
                    }
                    val distance = abs(down!!.y - e.y).toInt()
                    // Once the finger has moved more than 16dp vertically from the down point,
                    // moves stop being forwarded.
                    if (distance > ResUtils.dp2pxInOffset(16F)) {
                        return false
                    }
                }
                else -> {
                }
            }
            // Shifts the event by the list's top so its coordinates match the web view's. This
            // mutates e itself, not a copy.
            e.offsetLocation(0F, -rv.top.toFloat())
            webFragment.webView!!.dispatchTouchEvent(e)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    private fun initNormalComments(data: CommentResponse) {
        normalComments = data.comments

        // 普通评论内容
        // 评论标题
        val comment_header_title: TextView = normalCommentAdapter.findViewById(R.id.type_title)
        // 评论数量
        val selectionAllCount: TextView = normalCommentAdapter.findViewById(R.id.comment_count)
        // 倒叙
        val selectionAllCountTxt: TextView = normalCommentAdapter.findViewById(R.id.comment_order)
        // 我的头像
        val myPortraitImg: ImageView = normalCommentAdapter.findViewById(R.id.my_avatar)
        // 点击评论
        val commentBar: TextView = normalCommentAdapter.findViewById(R.id.comment_bar)

        // 评论标题
        comment_header_title.setText(ResUtils.getString(R.string.all_future_all_comments))
        // 评论数量
        selectionAllCount.setText(if (data.allCommentCount > 0) "(" + data.allCommentCount + ")" else "")
        // 评论模块：排序视图
        if (data.allCommentCount < 5) {
            // The sort toggle is hidden when fewer than 5 comments exist, and it is never shown
            // again here.
            selectionAllCountTxt.setVisibility(View.GONE)
        }
        // 底部评论数量
        (findViewById(R.id.tv_comment_num) as TextView).setText(if (data.allCommentCount <= 0) "" else data.allCommentCount.toString())
        (findViewById(R.id.tv_comment_num_activity) as TextView).setText(if (data.allCommentCount <= 0) "" else data.allCommentCount.toString())
        (findViewById(R.id.tv_share_num) as TextView).setText(if (data.transmitNum <= 0) "" else data.transmitNum.toString())
        (findViewById(R.id.tv_share_num_activity) as TextView).setText(if (data.transmitNum <= 0) "" else data.transmitNum.toString())
        // 我的头像
        GlideApp.with(this)
                .load(UserManager.getInstance().userInfoNative.avatar)
                .placeholder(R.drawable.community_default_head_icon)
                .into(myPortraitImg)

        // 点击评论区域
        commentBar.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showCommentDialog()
            }

        })

        // 倒叙、正序
        selectionAllCountTxt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                    // The label shows the order being switched to. If it is descending now, the
                    // label becomes ascending before the flag flips.
                    if (commentRequest.isDesc) {
                        selectionAllCountTxt.setText(R.string.all_future_time_asc)
                        selectionAllCountTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_positive_order, 0)
                    } else {
                        selectionAllCountTxt.setText(R.string.all_future_time_des)
                        selectionAllCountTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_negtive_order, 0)
                    }
                    commentRequest.isDesc = !commentRequest.isDesc
                    LoadingHelper.show()
                    requestNativeData(true, true)
            }

        })


        // 普通评论：内容视图
        val rvCommentList: RecyclerView = normalCommentAdapter.findViewById(R.id.rv_comments)
        rvCommentList.setLayoutManager(MyLinearLayoutManager(this))
        // Reports a "show" action every time a row is bound, so a row scrolled back into view is
        // reported again.
        normalCommentSubAdapter = object : NormalCommentAdapter(data.comments) {
            override fun convert(helper: BaseViewHolder?, item: CommentItem?) {
                super.convert(helper, item)
                Report.addAction("comment", "show",
                        KV("position", getCommentRecordPosition()),
                        KV("commentID", item!!.id.toString()))
            }
        }
        // 普通评论：若无则显示空（状态）视图
        normalCommentSubAdapter!!.setEmptyView(R.layout.all_future_comment_empty_view, rvCommentList)

        normalCommentSubAdapter!!.setNestedActionListener(object : NestedActionListener {
            override fun gotoDetail(item: CommentItem) {
                CommentDetailActivity.actionStart(this@H5DetailActivity, getSocialId(), getSocialType(), item)
            }
        })

        rvCommentList.setAdapter(normalCommentSubAdapter)
        rvCommentList.addOnItemTouchListener(commentItemListener)
        // 评论 分隔线
        val color = ResUtils.getColor(R.color.color_EDEDED)
        rvCommentList.addItemDecoration(SimpleLinearColorItemDecoration(1, 1, 0.5f, 60f, 0f, color))

        normalCommentSubAdapter!!.bindToRecyclerView(rvCommentList)

        // 底部
        if (socialType == "activity") {
            // Only the "activity" type gets the footer.
            val recyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
            val adapter = RecyclerOneViewAdapter(recyclerView, R.layout.allfuture_h5_detail_footer)
            adapterGroup.add(adapter)
        }

        // 网页布局变化时自动滚动到评论区，用户触摸后不再自动滚动
        if (scrollToComment) {
            var scrolled = false
            // The first ACTION_DOWN anywhere in the content list stops the automatic scroll. The
            // listener returns false so the touch is not consumed.
            findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).setOnInterceptTouchListener { event ->
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    scrolled = true
                }
                false
            }
            // Layout changes repeat as the page resizes, so the list keeps snapping to the
            // comments until the user touches it.
            webFragment.webView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    if (scrolled) return
                    // The comments sit at position 2 when the local header takes a slot, otherwise
                    // at 1. The offset is minus 44dp minus the top inset.
                    findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec).scrollToTopPosition(if (useLocalHeader) 2 else 1, -ResUtils.dp2pxInOffset(44f) - getTopInset())
                }
            })

            // Opened to jump to the comments but there are none, so the post dialog opens right
            // away.
            if (normalComments.isEmpty()) {
                showCommentDialog()
            }
        }
    }

    private fun refreshNormalComments(data: CommentResponse) {
        normalComments = data.comments
        normalCommentSubAdapter!!.setNewData(normalComments)
    }

    private fun onMoreComments(data: List<CommentItem>?) {
        // A null or empty page changes nothing.
        if (data == null || data.isEmpty()) {
            return
        }
        normalComments.addAll(data)
        normalCommentSubAdapter!!.notifyItemRangeChanged(normalComments.size - 1 - data.size, data.size)
    }

    private fun showCommentDialog() {
        // 点击评论统计
        Report.addAction("comment", "commentclick",
                KV("position", "${socialType}detail"),
                KV("detailID", getContentId()))
        val userInfo = UserManager.getInstance().userInfoNative
        val hava_show_complete_dialog = PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)
        // 未完善信息用户 点击评论时显示完善信息弹窗
        if (!userInfo.isInfoEdited && !hava_show_complete_dialog) {
            val completeInfoDialog = CompleteInfoDialog.newInstance()
            completeInfoDialog.setListener(object : CompleteInfoDialog.Companion.Listener {
                override fun onDismiss() {
                    shortDialog = PostCommentDialog.newInstance(getSocialId(), getSocialType(), null, postCommentDialogListener)
                    shortDialog.show(supportFragmentManager, "shortCommentDialog")
                }
            })
            completeInfoDialog.show(supportFragmentManager, "complete_info_dialog")
        } else {
            shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
            shortDialog.show(supportFragmentManager, "shortCommentDialog")
        }
    }

    private fun  getContentId(): String {
        // activityItem takes precedence over communityFeedItem. If neither is set, the result is
        // an empty string.
        if(activityItem != null) {
            return activityItem!!.getId().toString()
        }
        if (communityFeedItem != null) {
            return communityFeedItem!!.getId().toString()
        }
        return ""
    }

    private fun  commentBtnAction() {
        val recyclerView:RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
        val linearLayoutHorizontalManager = recyclerView.layoutManager as LinearLayoutManager
        val lastVisible = linearLayoutHorizontalManager.findLastVisibleItemPosition()
        // If any item past the first is visible, the dialog opens. Otherwise the first tap scrolls
        // position 1 to the top and a later tap opens the dialog. An empty list gives -1, which
        // scrolls.
        if (lastVisible > 0) {
            showCommentDialog()
            return
        }
        linearLayoutHorizontalManager.scrollToPositionWithOffset(1, 0)
    }
}
