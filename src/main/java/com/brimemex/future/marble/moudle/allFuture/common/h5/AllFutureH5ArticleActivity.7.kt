package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.PreferenceUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.dialog.loading.LoadingHelper
import com.bratelor.dls.marble.baseui.recyclerview.SimpleLinearColorItemDecoration
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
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
import com.brimemex.future.marble.moudle.allFuture.common.myview.MyLinearLayoutManager
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report
import com.brimemex.future.marble.moudle.allFuture.common.util.scrollToTopPosition
import com.brimemex.future.marble.moudle.allFuture.community.data.bean.CommunityFeedItem
import com.brimemex.future.marble.moudle.allFuture.mine.UserManager
import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItemEx
import kotlin.jvm.internal.Ref

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton,
                                   ActivityStarter , H5ActivityInterface {
    private val adapterGroup = RecyclerGroupAdapter()
    var socialId = 0L
    var socialType = "activity"
    private var scrollToComment = false

    private var useLocalHeader = false

    private var activityItem: FeedItemEx? = null
    internal var communityFeedItem: CommunityFeedItem? = null
    lateinit var normalComments: MutableList<CommentItem>
    private var normalCommentSubAdapter: NormalCommentAdapter? = null
    lateinit var shortDialog : PostCommentDialog
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter
    lateinit var webFragment: AllFutureWebFragment
    private val postCommentDialogListener: PostCommentListener
    private val commentItemListener: RecyclerView.OnItemTouchListener

    /**
     * 初始化文章下评论区
     * @param data CommentResponse
     */
    fun initNormalComments(data: CommentResponse) {
        normalComments = data.comments

        normalCommentAdapter.let {
            val htvTitle = it.findViewById<TextView>(R.id.type_title)
            val ctvCount = it.findViewById<TextView>(R.id.comment_count)
            val ctvSort = it.findViewById<TextView>(R.id.comment_order)
            val myAvatar = it.findViewById<ImageView>(R.id.my_avatar)
            val commentBar = it.findViewById<TextView>(R.id.comment_bar)

            //  全部评论
            htvTitle.text = ResUtils.getString(R.string.all_future_all_comments)
            // A count of zero shows nothing rather than "(0)". The header counters below follow
            // the same rule.
            ctvCount.text = if (data.allCommentCount > 0) {
                "(" + data.allCommentCount + ")"
            } else {
                ""
            }
            // The sort button is only hidden here and never shown again, so a later refresh with
            // five or more comments does not restore it.
            if (data.allCommentCount < 5) {
                //隐藏评论排序按钮
                ctvSort.visibility = View.GONE
            }
            // 顶部属性
            findViewById<TextView>(R.id.tv_comment_num).text = if (data.allCommentCount > 0) {
                "" + data.allCommentCount
            } else {
                ""
            }

            findViewById<TextView>(R.id.tv_comment_num_sale).text = if (data.allCommentCount > 0) {
                "" + data.allCommentCount
            } else {
                ""
            }
            findViewById<TextView>(R.id.tv_share_num).text = if (data.transmitNum > 0) "" + data.transmitNum else ""
            findViewById<TextView>(R.id.tv_share_num_sale).text = if (data.transmitNum > 0) "" + data.transmitNum else ""

            GlideApp.with(this).load(UserManager.getInstance().userInfoNative.avatar)
                    .placeholder(R.drawable.community_default_head_icon)
                    .into(myAvatar)
            // 评论
            commentBar.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showCommentDialog()
                }
            })
            ctvSort.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The label and icon are chosen from the old order before it is flipped, so
                    // they show the order about to be requested. Keep the flip after this branch.
                    if (commentRequest.isDesc) {
                        // 倒序，降序
                        ctvSort.setText(R.string.all_future_time_asc)
                        ctvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_positive_order, 0)
                    } else {
                        // 正序，升序
                        ctvSort.setText(R.string.all_future_time_des)
                        ctvSort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.future_circle_negtive_order, 0)
                    }
                    commentRequest.isDesc = !commentRequest.isDesc
                    LoadingHelper.show()
                    // The reload uses the flipped isDesc value.
                    requestNativeData(true, true)
                }
            })

            val rvComment = it.findViewById<RecyclerView>(R.id.rv_comments)
            rvComment.layoutManager = MyLinearLayoutManager(this)
            normalCommentSubAdapter = object: NormalCommentAdapter(data.comments) {
                override fun convert(helper: BaseViewHolder?, item: CommentItem?) {
                    super.convert(helper, item)

                    // This reports on every bind, so rows scrolled back into view are reported
                    // again. A null item throws here.
                    Report.addAction("comment",
                            "show",
                            KV("position", commentRecordPosition),
                            KV("commentID", item!!.id.toString()))
                }
            }
            normalCommentSubAdapter?.let { adapter ->
                adapter.setEmptyView(R.layout.all_future_comment_empty_view, rvComment)
                adapter.setNestedActionListener(object : NestedActionListener {
                    override fun gotoDetail(item: CommentItem) {
                        CommentDetailActivity.actionStart(this@AllFutureH5ArticleActivity, socialId, socialType, item)
                    }
                })
                rvComment.adapter = adapter
                rvComment.addOnItemTouchListener(commentItemListener)

                rvComment.addItemDecoration(SimpleLinearColorItemDecoration(1, 1, 0.5f, 60f, 0f, ResUtils.getColor(R.color.color_EDEDED)))
                adapter.bindToRecyclerView(rvComment)
            }

            // Only the "activity" type gets the footer added to the content list.
            if(socialType == "activity"){
                val adapter = RecyclerOneViewAdapter(findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec), R.layout.allfuture_h5_detail_footer)
                adapterGroup.add(adapter)
            }

            if (scrollToComment) {
                // A shared mutable flag read by both listeners below. After the first touch on the
                // content list, the layout listener stops auto-scrolling, although it stays
                // registered.
                val flag: Ref.BooleanRef = Ref.BooleanRef()
                flag.element = false

                val contentRecyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
                // This listener returns false, so the touch is only recorded and never
                // intercepted; the list still scrolls normally.
                contentRecyclerView.setOnInterceptTouchListener {
                    // 用户触摸后不再自动滚动到评论区
                    flag.element = true
                    false
                }

                // The web view can change height several times while its content lays out. The
                // list re-scrolls on every layout change so the comment section stays in place
                // until the user touches the list.
                webFragment.webView!!.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        if (flag.element) {
                            return
                        }
                        val recyclerView: RecyclerViewForWebHorizontalScroll = findViewById(R.id.content_rec)
                        // With a local header the target item moves from position 1 to 2. The
                        // offset is 44dp plus topInset, negated; for example, 44dp at density 3
                        // with a topInset of 72 gives -204.
                        recyclerView.scrollToTopPosition((if (useLocalHeader) 2 else 1), -ResUtils.dp2pxInOffset(44f) - topInset)
                    }
                })

                // If the article has no comments, the post dialog opens at once instead of showing
                // an empty list.
                if (normalComments.isEmpty()) {
                    showCommentDialog()
                }
            }
        }
    }

    /**
     * 刷新评论区
     * @param data CommentResponse
     */
    fun refreshNormalComments(data: CommentResponse) {
        this.normalComments = data.comments

        // This requires initNormalComments to have run first; otherwise the sub adapter is null
        // and this throws.
        normalCommentSubAdapter!!.setNewData(normalComments)
    }

    /**
     * 增加评论
     * @param data List<CommentItem>
     */
    fun onMoreComments(data: List<CommentItem>?) {
        // A null or empty page leaves the list and the adapter untouched.
        if (data.isNullOrEmpty()) {
            return
        }

        // This requires normalComments to be set already by initNormalComments or
        // refreshNormalComments.
        normalComments.addAll(data)
        normalCommentSubAdapter!!.notifyItemRangeChanged(normalComments.size - 1 - (data.size), data.size)
    }

    /**
     * 打开评论对话框
     */
    private fun showCommentDialog() {
        Report.addAction("comment", "commentclick", KV("position", socialType + "detail"), KV("detailID", getContentId()))
        // The profile prompt appears only when profile info is unedited and the preference flag is
        // false. The comment dialog still opens after the prompt is dismissed.
        if (!UserManager.getInstance().userInfoNative.isInfoEdited &&
            !PreferenceUtils.getBooleanPreference("hava_show_complete_dialog", "hava_show_complete_dialog", false)) {
            val dialog = CompleteInfoDialog.newInstance()
            dialog.setListener(object : CompleteInfoDialog.Companion.Listener {
                override fun onDismiss() {
                    shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
                    shortDialog.show(supportFragmentManager, "shortCommentDialog")
                }
            })
            dialog.show(supportFragmentManager, "complete_info_dialog")
        } else {
            // Each call creates a new dialog and replaces the reference in shortDialog.
            shortDialog = PostCommentDialog.newInstance(socialId, socialType, null, postCommentDialogListener)
            shortDialog.show(supportFragmentManager, "shortCommentDialog")
        }
    }

    /**
     * activityItem wins when both items are set; the result is an empty string when neither is
     * set.
     */
    private fun getContentId(): String {
        if (activityItem != null) {
            return activityItem!!.id.toString()
        } else if (communityFeedItem != null) {
            return communityFeedItem!!.id.toString()
        }
        return ""
    }

    /**
     * 评论按钮点击事件
     */
    private fun commentBtnAction() {
        val contentRecyclerView = findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec)
        val lm = contentRecyclerView.layoutManager as LinearLayoutManager
        // If anything past the first item is visible, tapping opens the dialog. Otherwise the
        // first tap only scrolls item 1 to the top, and a later tap opens the dialog.
        if (lm.findLastVisibleItemPosition() > 0) {
            showCommentDialog()
        } else {
            lm.scrollToPositionWithOffset(1, 0)
        }
    }

}
