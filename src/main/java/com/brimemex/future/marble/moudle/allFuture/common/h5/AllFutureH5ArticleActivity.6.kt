package com.brimemex.future.marble.moudle.allFuture.common.h5

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.marble.R
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report

class AllFutureH5ArticleActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface {
    lateinit var hotComments: List<CommentItem>
    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    private var hotCommentSubAdapter: HotCommentAdapter? = null
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter
    var commenData: CommentResponse? = null
    var useLocalHeader = false
    val adapterGroup = RecyclerGroupAdapter()
    private val commentItemListener: CommentItemListener = CommentItemListener()

    fun initHotComments(data: CommentResponse) {
        // With no hot comments this returns before hotComments and hotCommentAdapter are assigned,
        // so updateCommentCount(true, ...) depends on this method having run past this check.
        if (data.hotComments == null || data.hotComments.isEmpty()) {
            return
        }

        hotComments = data.hotComments

        hotCommentAdapter = RecyclerOneViewAdapter(
                findViewById<RecyclerViewForWebHorizontalScroll>(R.id.content_rec),
                R.layout.allfuture_comment_comments)
        // The insert position moves down by one when useLocalHeader is set.
        adapterGroup.add(hotCommentAdapter, if (useLocalHeader) 2 else 1)

//      热门评论的内容
        val typeTitle: TextView = hotCommentAdapter.findViewById(R.id.type_title) as TextView
        val commentCount: TextView = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
        val commentWriteCount: TextView = hotCommentAdapter.findViewById(R.id.comment_order) as TextView
        val myAvatar: ImageView = hotCommentAdapter.findViewById(R.id.my_avatar) as ImageView
        val commentHint: TextView = hotCommentAdapter.findViewById(R.id.comment_bar) as TextView
        // The hot comment section reuses the comment layout but hides the avatar, input bar and
        // order control.
        myAvatar.visibility = View.GONE
        commentHint.visibility = View.GONE
        typeTitle.text = ResUtils.getString(R.string.all_future_hot_comments)
        commentWriteCount.visibility = View.GONE
        // A positive count shows in brackets, so 12 becomes "(12)"; zero shows nothing.
        commentCount.text = if (data.hotCommentCount > 0) "(" + data.hotCommentCount + ")" else ""
        val rvComments: RecyclerView = hotCommentAdapter.findViewById(R.id.rv_comments) as RecyclerView
        rvComments.layoutManager = LinearLayoutManager(this)
        hotCommentSubAdapter = object : HotCommentAdapter(data.hotComments) {
            override fun convert(helper: BaseViewHolder, item: CommentItem?) {
                super.convert(helper, item)
                // This fires each time a row is bound, including re-binds while scrolling; a null
                // item throws here.
                Report.addAction("comment", "show", KV("position", getCommentRecordPosition()),
                        KV("commentID", item!!.id.toString()))
            }
        }
        rvComments.adapter = hotCommentSubAdapter
        rvComments.addOnItemTouchListener(commentItemListener)
        hotCommentSubAdapter!!.bindToRecyclerView(rvComments)
    }

    // hot: 是否为热门评论
    private fun updateCommentCount(hot: Boolean, count: Int) {
        // The count argument is a signed delta and commenData must be non-null.
        if (hot) {
            val commentCount: TextView = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
            // Clamped at zero, so a count of 1 with a delta of -3 becomes 0 rather than -2.
            commenData!!.hotCommentCount = (commenData!!.hotCommentCount + count).coerceAtLeast(0)
            commentCount.text = if (commenData!!.hotCommentCount > 0) "(" + commenData!!.hotCommentCount + ")" else ""
        } else {
            val commentCount: TextView = normalCommentAdapter.findViewById(R.id.comment_count) as TextView
            commenData!!.allCommentCount = (commenData!!.allCommentCount + count).coerceAtLeast(0)
            commentCount.text = if (commenData!!.allCommentCount > 0) "(" + commenData!!.allCommentCount + ")" else ""
            // The total count is mirrored into both bottom-bar counters and is blank when zero.
            findViewById<TextView>(R.id.tv_comment_num).text = "${if (commenData!!.allCommentCount > 0) commenData!!.allCommentCount else ""}"
            //评论专用
            findViewById<TextView>(R.id.tv_comment_num_sale).text = "${if (commenData!!.allCommentCount > 0) commenData!!.allCommentCount else ""}"
        }
    }
}
