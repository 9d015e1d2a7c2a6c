/*
 * Binds a hot comment: the shared row plus a reply count label in place of the nested reply list.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.delegate

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

class HotCommentAdapterDelegate : BaseCommentAdapterDelegate() {
    override fun onBindViewHolder(
        items: List<CommentItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // The shared bind must run first, since the lines below only change views it has already
        // filled.
        super.onBindViewHolder(items, position, holder, payloads)

        val holder = holder as BaseViewHolder

        holder.setGone(R.id.rv_comment_comment, false)
        // The label is shown here and hidden again below when there are no replies.
        holder.setGone(R.id.comment_comment_count, true)

        // A reply count of 3 fills the count format with 3, and a zero or negative count hides the
        // label.
        if (items[position].replyNum > 0) {
            holder.setVisible(R.id.comment_comment_count, true)
            holder.setText(
                R.id.comment_comment_count,
                String.format(
                    ResUtils.getString(R.string.all_future_comment_comment_count),
                    items[position].replyNum
                )
            )
        } else {
            holder.setGone(R.id.comment_comment_count, false)
        }
    }
}
