/*
 * Shows each ImageObject in one shared layout, loading its url as given through Glide into the img
 * view. A grey colour placeholder shows while the image loads.
 */
package com.brimemex.future.activity.profile.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject

/**
 * 用户头像大图
 */
class UserAvatarBigAdapter(data: MutableList<ImageObject>) : BaseQuickAdapter<ImageObject,
        BaseViewHolder>(R.layout.item_user_avatar_big, data) {

    override fun convert(holder: BaseViewHolder, item: ImageObject) {
        Glide.with(context).load(item.url)
            .placeholder(R.color.color_D8D8D8)
            .into(holder.getView(R.id.img) as ImageView)
    }
}
