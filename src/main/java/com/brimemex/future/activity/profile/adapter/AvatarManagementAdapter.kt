/*
 * Binds avatar images into a draggable list that always ends with an "add" slot. The init block
 * registers clicks on the delete button and appends a tail item to the list it was given, so the
 * caller's list grows by one. convert shows either the image with its delete button or, for the
 * tail, only the add icon. Dragging goes through MyBaseDraggableModule, which keeps the tail in
 * last place.
 */
package com.brimemex.future.activity.profile.adapter

import com.bratelor.dls.marble.baseui.view.RoundImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.common.utils.Utils
import com.brimemex.future.activity.profile.bean.AvatarImageObject

/**
 * 图片拖动适配器功能
 */
class AvatarManagementAdapter(data: MutableList<AvatarImageObject>) :
    BaseQuickAdapter<AvatarImageObject,
            BaseViewHolder>(R.layout.item_avatar_management, data),
    DraggableModule {
    init {
        addChildClickViewIds(com.gartanex.easeim.R.id.btn_delete)
        // The tail has no image data; only isTail marks it.
        data.add(AvatarImageObject(null, null).apply { isTail = true })
    }

    override fun convert(holder: BaseViewHolder, item: AvatarImageObject) {
        val imgAvatar = holder.getView<RoundImageView>(R.id.img_avatar)
        // The tail hides the delete button and the image and shows img_add; every other item shows
        // the reverse.
        holder.setGone(com.gartanex.easeim.R.id.btn_delete, item.isTail)
        holder.setGone(R.id.img_avatar, item.isTail)
        holder.setGone(R.id.img_add, !item.isTail)
        // Only non-tail items load an image: the url goes through Utils.parseImgUrl, and a flat
        // colour shows while it loads.
        if (!item.isTail) {
            if (item.imageObject?.url.isNullOrEmpty()) {
                Glide.with(context).load(Utils.parseImgUrl(item.imageObject?.url))
                    .placeholder(R.color.color_F7F7F7)
                    .into(imgAvatar)
            } else {
                Glide.with(context).load(Utils.parseImgUrl(item.imageObject?.url))
                    .placeholder(R.color.color_F7F7F7)
                    .into(imgAvatar)
            }
        }

    }

    //定义自己的“可拖动”模块
    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        // Returns the custom module so that drag handling leaves the tail item where it is.
        return MyBaseDraggableModule(baseQuickAdapter)
    }
}
