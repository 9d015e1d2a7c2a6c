/*
 * Binds the media tiles of a publish grid, one cell layout per ImageVideoWrapper, picking the
 * cell's look from its type. Every branch sets both the delete and play icon visibility, so a
 * recycled cell never keeps the icons of the item it showed before. Local images and videos load
 * through Glide from the file path in photoInfo, while remote images go through ImageLoader with
 * the media URL.
 */
package com.brimemex.future.activity.publish.adapter

import android.widget.ImageView
import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.publish.bean.ImageVideoWrapper

class ImageVideoAdapter(data: MutableList<ImageVideoWrapper>) :
    BaseQuickAdapter<ImageVideoWrapper, BaseViewHolder>(R.layout.item_publish_image_video, data) {

    override fun convert(holder: BaseViewHolder, item: ImageVideoWrapper) {
        // Add tiles hide both icons, image tiles show only delete, and video tiles show delete and
        // play.
        when (item.type) {
            ImageVideoWrapper.TYPE_ADD -> { //添加
                holder.setGone(R.id.iv_delete, true)
                holder.setGone(R.id.iv_play, true)
                // The picture view id comes from com.gartanex.easeim.R, not this module's R.
                holder.setImageResource(com.gartanex.easeim.R.id.iv_pic, R.drawable.icon_activity_pic_add)
            }
            ImageVideoWrapper.TYPE_IMAGE -> { //图片 本地
                holder.setGone(R.id.iv_delete, false)
                holder.setGone(R.id.iv_play, true)
                // A null photoInfo passes a null path to Glide.
                GlideApp.with(context).load(item.photoInfo?.absolutePath)
                    .into(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic))

            }
            ImageVideoWrapper.TYPE_IMAGE_REMOTE -> {

                holder.setGone(R.id.iv_delete, false)
                holder.setGone(R.id.iv_play, true)
                // Remote images read mediasBean directly, with no null check.
                ImageLoader.with(context)
                    .imageView(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic))
                    .url(item.mediasBean.mediaUrl)
                    .load()
            }
            ImageVideoWrapper.TYPE_VIDEO -> {

                holder.setGone(R.id.iv_delete, false)
                holder.setGone(R.id.iv_play, false)
                // Videos load the same way as local images, and the play icon marks them.
                GlideApp.with(context).load(item.photoInfo?.absolutePath)
                    .into(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic))
            }
        }
    }
}
