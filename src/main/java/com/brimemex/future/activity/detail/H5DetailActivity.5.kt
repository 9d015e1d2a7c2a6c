package com.brimemex.future.activity.detail

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerGroupAdapter
import com.bratelor.dls.marble.baseui.recyclerview.groupAdapter.RecyclerOneViewAdapter
import com.brimemex.future.activity.R
import com.brimemex.future.activity.payment.ProductSharer
import com.brimemex.future.marble.common.base.ActivityStarter
import com.brimemex.future.marble.common.fragmentation.FutureSupportActivity
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.HotCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentResponse
import com.brimemex.future.marble.moudle.allFuture.common.h5.H5ActivityInterface
import com.brimemex.future.marble.moudle.allFuture.common.h5.RecyclerViewForWebHorizontalScroll
import com.brimemex.future.marble.moudle.allFuture.common.h5.ShareEventFactory
import com.brimemex.future.marble.moudle.allFuture.common.report.KV
import com.brimemex.future.marble.moudle.allFuture.common.report.Report

class H5DetailActivity : FutureSupportActivity(), ShareEventFactory.ShareButton, ActivityStarter, H5ActivityInterface, ProductSharer {
    lateinit var hotCommentAdapter: RecyclerOneViewAdapter
    lateinit var normalCommentAdapter: RecyclerOneViewAdapter

    private val adapterGroup = RecyclerGroupAdapter()
    private var useLocalHeader = false

    lateinit var hotComments: List<CommentItem>
    private var commenData: CommentResponse? = null
    private var hotCommentSubAdapter: HotCommentAdapter? = null

    // Touch listener attached to the comment lists
    private val commentItemListener = object : RecyclerView.SimpleOnItemTouchListener() {
    }

    private fun initHotComments(data: CommentResponse) {
        // A null or empty list leaves hotComments and hotCommentAdapter uninitialized and adds no
        // section.
        if (data.hotComments.isNullOrEmpty()) return
        hotComments = data.hotComments
        hotCommentAdapter = RecyclerOneViewAdapter(findViewById(R.id.content_rec) as RecyclerViewForWebHorizontalScroll, R.layout.allfuture_comment_comments)
        // The insertion index moves from 1 to 2 when useLocalHeader is set.
        adapterGroup.add(hotCommentAdapter as RecyclerAdapter<*>?, if (useLocalHeader) 2 else 1)

        val title = hotCommentAdapter!!.findViewById(R.id.type_title) as TextView
        val commentCount = hotCommentAdapter!!.findViewById(R.id.comment_count) as TextView
        val commentSort = hotCommentAdapter!!.findViewById(R.id.comment_order) as TextView
        val commentAvator = hotCommentAdapter!!.findViewById(R.id.my_avatar) as ImageView
        val commentBar = hotCommentAdapter!!.findViewById(R.id.comment_bar) as TextView
        // The shared comment layout's avatar, bar and sort control are not used in the hot
        // section.
        commentAvator.visibility = View.GONE
        commentBar.visibility = View.GONE

        title.text = ResUtils.getString(R.string.all_future_hot_comments)
        commentSort.visibility = View.GONE
        // A positive count is shown in parentheses, for example 12 gives "(12)"; zero or less
        // gives empty text.
        commentCount.text = if (data.hotCommentCount > 0) "(${data.hotCommentCount})" else ""

        val rvComment = hotCommentAdapter!!.findViewById(R.id.rv_comments) as RecyclerView
        rvComment.layoutManager = LinearLayoutManager(this)
        hotCommentSubAdapter = object : HotCommentAdapter(data.hotComments) {
            override fun convert(helper: BaseViewHolder?, item: CommentItem?) {
                super.convert(helper, item)
                // Reports a show event each time convert runs for a row, with the section's
                // position and the comment id.
                Report.addAction("comment", "show", KV("position", getCommentRecordPosition()), KV("commentID", item!!.id.toString()))
            }
        }
        rvComment.adapter = hotCommentSubAdapter
        rvComment.addOnItemTouchListener(commentItemListener)
        hotCommentSubAdapter!!.bindToRecyclerView(rvComment)
    }

    /**
     * Requires commenData to be non-null; with hot = true it also requires initHotComments to have
     * run on a non-empty list, since hotCommentAdapter is lateinit.
     */
    private fun updateCommentCount(hot: Boolean, delta: Int) {
        if (hot) {
            val tv = hotCommentAdapter.findViewById(R.id.comment_count) as TextView
            // Clamped at zero: a count of 1 with delta -3 becomes 0, and the label then shows
            // nothing.
            commenData!!.hotCommentCount = (commenData!!.hotCommentCount + delta).coerceAtLeast(0)
            tv.text = if (commenData!!.hotCommentCount > 0) "(${commenData!!.hotCommentCount})" else ""
        } else {
            val tv = normalCommentAdapter.findViewById(R.id.comment_count) as TextView
            commenData!!.allCommentCount = (commenData!!.allCommentCount + delta).coerceAtLeast(0)
            tv.text = if (commenData!!.allCommentCount > 0) "(${commenData!!.allCommentCount})" else ""
            // takeIf turns 0 into null, so the label is blank rather than "0"; 5 shows as "5". The
            // same value goes to both bottom labels.
            findViewById<TextView>(R.id.tv_comment_num).text = (commenData!!.allCommentCount.takeIf { it > 0 } ?: "").toString()
            findViewById<TextView>(R.id.tv_comment_num_activity).text = (commenData!!.allCommentCount.takeIf { it > 0 } ?: "").toString()
        }
    }

}
