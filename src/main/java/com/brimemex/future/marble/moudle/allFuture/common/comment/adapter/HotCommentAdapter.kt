/*
 * Adds a reply count to the shared comment row. The nested reply list is always hidden. The count
 * label shows the formatted number only when the comment has at least one reply; otherwise it is
 * removed.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

/**
 *
 * @des 热门跟帖评论
 */
open class HotCommentAdapter(data: List<CommentItem>) : BaseCommentAdapter(R.layout.allfuture_item_comment, data) {

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        super.convert(helper, item)

        helper.setGone(R.id.rv_comment_comment, false)
        helper.setGone(R.id.comment_comment_count, true)
        // The count label is registered as a click target on every bind, even when it ends up
        // hidden.
        helper.addOnClickListener(R.id.comment_comment_count)

        if (item.replyNum > 0) {
            helper.setVisible(R.id.comment_comment_count, true)
            helper.setText(
                    R.id.comment_comment_count,
                    String.format(ResUtils.getString(R.string.all_future_comment_comment_count), item.replyNum)

            )
        } else {
            helper.setGone(R.id.comment_comment_count, false)
        }

    }
}
