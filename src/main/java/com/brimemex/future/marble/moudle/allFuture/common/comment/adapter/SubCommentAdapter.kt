/*
 * Binds each reply under a parent comment as one line of text plus an optional media label. The
 * reply text is built from both the reply and its parent. The label reports either an image count
 * or a video, each with a matching icon. The two click callbacks are public fields the owner sets:
 * the media label passes the tapped reply out, while a tap on the row only signals that it was
 * touched.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter

import android.view.View
import android.widget.TextView

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseQuickAdapter
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem

class SubCommentAdapter(
    layoutResId: Int, data: List<CommentItem>, private val parent: CommentItem
) : BaseQuickAdapter<CommentItem, BaseViewHolder>(layoutResId, data) {

    /**
     * While this is null, taps on the media label do nothing.
     */
    var mediaOnClick: ((CommentItem) -> Unit)? = null

    var contentOnClick: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder?, item: CommentItem?) {
        helper!!.setText(
            R.id.content,
            CommentHelper.getSubCommentContent(item!!, parent)
        )

        val image = CommentHelper.getImage(item)
        val video = CommentHelper.getVideo(item)

        // Rows are reused, so the label is hidden first and shown again only when this reply
        // carries media.
        helper.setGone(R.id.medias, false)
        val mediasTextView = helper.getView<TextView>(R.id.medias)
        // Images take priority over video, so a reply with both shows only the image count. Three
        // images, for example, fill the count format with 3.
        if (image != null && image.isNotEmpty()) {
            helper.setGone(R.id.medias, true)
            helper.setText(
                R.id.medias,
                String.format(
                    ResUtils.getString(R.string.all_future_sub_comment_images_count), image.size
                )
            )
            mediasTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.future_circle_reply_pic, 0, 0, 0
            )
        } else if (video != null) {
            helper.setGone(R.id.medias, true)
            helper.setText(R.id.medias, ResUtils.getString(R.string.all_future_sub_comment_video))
            mediasTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.future_circle_reply_video, 0, 0, 0
            )
        }

        mediasTextView.setOnClickListener { mediaOnClick?.invoke(item) }
        helper.getView<View>(R.id.root_view).setOnClickListener { contentOnClick?.invoke() }
    }
}
