/*
 * Binds a top-level comment row: header, text body and at most one kind of media. The bind step
 * picks a video cover, a single large picture or a picture grid. The large-picture path sizes the
 * view from the picture's own width and height before loading it. Subclasses call this bind first
 * and then adjust the reply parts of the same row.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.adapter.delegate

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bratelor.dls.marble.baseui.helperkt.inflate
import com.bratelor.dls.marble.baseui.recyclerview.adapterdelegate.AdapterDelegate
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.adapterhelper.adapter.base.BaseViewHolder
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject
import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject
import com.brimemex.future.marble.moudle.allFuture.common.comment.CommentHelper
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.CommentItem
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardContentView
import com.brimemex.future.marble.moudle.allFuture.community.widget.CardHeaderView
import com.brimemex.future.marble.moudle.allFuture.community.widget.MultiImageView

abstract class BaseCommentAdapterDelegate : AdapterDelegate<List<CommentItem>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.allfuture_item_comment, false))
    }

    override fun onBindViewHolder(
        items: List<CommentItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        val data = items[position]
        val holder = holder as BaseViewHolder

        val header = holder.getView<CardHeaderView>(R.id.header_view)
        header.bindData(data)

        val text = CommentHelper.getContent(data)
        // A null or empty text hides the body view instead of leaving a blank block.
        if (!TextUtils.isEmpty(text)) {
            holder.setGone(R.id.cardContentView, true)
            val context = holder.getView<CardContentView>(R.id.cardContentView)
            context.setText(text)
        } else {
            holder.setGone(R.id.cardContentView, false)
        }

        val video = CommentHelper.getVideo(data)
        // A video takes priority over images. The grid is hidden and the video's cover goes
        // through the same large-picture path, with the play button shown.
        if (video != null) {
            holder.setGone(R.id.multiImageView, false)
            holder.setGone(R.id.big_image, true)
            holder.setGone(R.id.btn_play, true)
            parseBigImage(holder, video)
        } else {
            val image = CommentHelper.getImage(data)
            holder.setGone(R.id.btn_play, false)
            // A null or empty picture list hides both picture views. One picture uses the large
            // view, and two or more use the grid.
            if (image.isNullOrEmpty()) {
                holder.setGone(R.id.multiImageView, false)
                holder.setGone(R.id.big_image, false)
            } else if (image.size == 1) {
                holder.setGone(R.id.multiImageView, false)
                holder.setGone(R.id.big_image, true)
                parseBigImage(holder, image[0])
            } else {
                holder.setGone(R.id.multiImageView, true)
                holder.setGone(R.id.big_image, false)

                val multiImageView = holder.getView<MultiImageView>(R.id.multiImageView)
                multiImageView.bindData(image)
            }
        }
    }

    /**
     * Sets the large view's size before loading. Wide or square pictures span the row between its
     * margins and keep their ratio. For example, a 1080 row with 30 margins on each side gives a
     * width of 1020, and a 1600 by 900 picture then gets a height of 1020*900/1600 = 573 after
     * integer division.
     */
    private fun parseBigImage(holder: BaseViewHolder, image: ImageObject) {
        val bigImage = holder.getView<ImageView>(R.id.big_image)
        val bigImageLp = bigImage.layoutParams as ViewGroup.MarginLayoutParams
        if (image.width >= image.height) {
            bigImageLp.width = holder.itemView.width - bigImageLp.marginStart - bigImageLp.marginEnd
            // A picture whose width is zero here also has a height of zero, so it falls back to
            // wrap content instead of dividing by zero.
            bigImageLp.height = if (image.width > 0) bigImageLp.width * image.height / image.width else ViewGroup.LayoutParams.WRAP_CONTENT
            if (bigImageLp.width <= 0) {
                // Row not laid out yet: fill the row and let the picture set the height.
                bigImageLp.width = ViewGroup.LayoutParams.MATCH_PARENT
                bigImageLp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                bigImage.adjustViewBounds = true
            }
        } else {
            // Portrait images get a fixed width and a capped height
            bigImageLp.width = 203
            // For example, a 600 by 1200 picture gives 203*1200/600 = 406, which the check below
            // cuts to 271. A 900 by 1000 picture gives 225 and keeps it.
            bigImageLp.height = bigImageLp.width * image.height / image.width
            if (bigImageLp.height > 271) {
                bigImageLp.height = 271
            }
        }
        bigImage.layoutParams = bigImageLp
        // A VideoObject is loaded by its thumb and any other picture by its url, with the
        // placeholder shown until loading ends.
        GlideApp
            .with(bigImage.context)
            .load(if (image is VideoObject) image.thumb else image.url)
            .placeholder(R.drawable.placeholder_artist_icon)
            .into(bigImage)
    }

    /**
     * Returns true for every position, so this delegate accepts any row it is asked about.
     */
    override fun isForViewType(items: List<CommentItem>, position: Int): Boolean {
        return true
    }
}
