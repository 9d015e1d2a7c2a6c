/*
 * Binds a normal comment: the shared row plus a nested list of the replies that came with it. A
 * footer is added when more replies exist than were loaded. The count label used by hot comments
 * is hidden.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.delegate

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.view.LayoutInflater
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.SubCommentAdapter
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

class NormalCommentAdapterDelegate : BaseCommentAdapterDelegate() {
    override fun onBindViewHolder(
        items: List<CommentItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(items, position, holder, payloads)

        val holder = holder as BaseViewHolder

        holder.setGone(R.id.comment_comment_count, false)

        val item = items.get(position)

        if (item.replyNum > 0) {
            holder.setGone(R.id.rv_comment_comment, true)
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_comment_comment)
            // A new layout manager and adapter are set on every bind, so a reused row never keeps
            // the replies or footer of another comment.
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            val adapter =
                SubCommentAdapter(
                    R.layout.all_future_item_sub_comment,
                    item.replyComments,
                    item
                )
            recyclerView.adapter = adapter

            // For example, a replyNum of 5 with 2 loaded replies adds a footer filled with 5. When
            // all replies are loaded, no footer is added.
            if (item.replyNum > item.replyComments.size) {
                val footerView =
                    LayoutInflater.from(recyclerView.context)
                        .inflate(R.layout.all_future_item_sub_comment_footer, null) as TextView
                footerView.text = String.format(ResUtils.getString(R.string.all_future_check_comment_comment_count), item.replyNum)
                adapter.addFooterView(footerView)
            }
        } else {
            // With no replies, the nested list is hidden entirely.
            holder.setGone(R.id.rv_comment_comment, false)
        }
    }
}
