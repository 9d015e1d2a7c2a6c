/*
 * Shows the tiles of an image-upload field. Each tile is an add button, a picked local photo, or a
 * previously uploaded remote image, chosen by ImageUploadWrapper.type.
 */
package com.brimemex.future.activity.registry.adapter

import android.widget.ImageView

import com.bratelor.dls.marble.imageloader.ImageLoader
import com.bratelor.dls.marble.imageloader.glide.GlideApp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.registry.bean.ImageUploadWrapper

class ImageUploadAdapter(data: MutableList<ImageUploadWrapper>) :
    BaseQuickAdapter<ImageUploadWrapper, BaseViewHolder>(R.layout.item_image_upload, data) {


    override fun convert(holder: BaseViewHolder, item: ImageUploadWrapper) {
        when (item.type) {
            ImageUploadWrapper.TYPE_ADD -> {
                // The add tile has no delete icon and shows a fixed add drawable.
                holder.setGone(R.id.iv_delete, true)
                holder.setImageResource(com.gartanex.easeim.R.id.iv_pic, R.drawable.icon_activity_pic_add)
            }
            ImageUploadWrapper.TYPE_IMAGE -> {
                holder.setGone(R.id.iv_delete, false)
                // A local photo is loaded by Glide from the photoInfo file path, while remote
                // images below go through ImageLoader by url. Both image branches show the delete
                // icon.
                GlideApp.with(context)
                    .load(item.photoInfo?.absolutePath)
                    .into(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic))
            }
            ImageUploadWrapper.TYPE_IMAGE_REMOTE -> {
                holder.setGone(R.id.iv_delete, false)
                ImageLoader.with(context)
                    .imageView(holder.getView<ImageView>(com.gartanex.easeim.R.id.iv_pic))
                    .url(item.imageFilesBean?.url)
                    .load()
            }
        }
    }
}
