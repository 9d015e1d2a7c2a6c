/*
 * Shows a single comment in full: after the shared row binding, it hides the nested reply list and
 * the reply count and lifts the text limit.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView

class SimpleCommentAdapter(data: List<CommentItem>) :
    BaseCommentAdapter(R.layout.allfuture_item_comment, data) {

    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        super.convert(helper, item)
        helper.setGone(R.id.rv_comment_comment, false)
        helper.setGone(R.id.comment_comment_count, false)
        val view = helper.getView<CardContentView>(R.id.cardContentView)
        // Int.MAX_VALUE means the body is never cut short, however many lines it has.
        view.maxLines = Int.MAX_VALUE
    }
}
