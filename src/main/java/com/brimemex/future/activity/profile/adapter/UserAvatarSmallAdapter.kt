/*
 * Binds avatar thumbnails using three registered layouts, keyed 0, 1 and 2. The init block appends
 * a tail wrapper with no image to the caller's list. convert loads an image only when imageObject
 * is non-null, so the tail shows just its layout. checkedPos keeps at most one item marked as
 * checked.
 */
package com.brimemex.future.activity.profile.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.brimemex.future.activity.R
import com.brimemex.future.activity.profile.bean.ImageWrapper

/**
 * 头像列表大图+缩略图
 */
class UserAvatarSmallAdapter(data: MutableList<ImageWrapper>) : BaseMultiItemQuickAdapter<ImageWrapper,
        BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_user_avatar_small_checked)
        addItemType(1, R.layout.item_user_avatar_small)
        addItemType(2, R.layout.item_user_avatar_small_add)

        data.add(ImageWrapper(null).apply { isTail = true })
    }

    override fun convert(holder: BaseViewHolder, item: ImageWrapper) {
        item.imageObject?.let {
            Glide.with(context).load(it.url)
                .placeholder(R.color.color_D8D8D8)
                .into(holder.getView(R.id.img) as ImageView)
        }
    }

    var checkedPos = -1
        set(value) {
            // Example: going from 2 to 5 clears isChecked on item 2, sets it on item 5, and
            // refreshes both rows. Setting -1 clears the current item only, and setting the same
            // value does nothing. Any value of 0 or more must be a valid index into data.
            if (value != field) {
                val oldPos = field
                field = value
                if (oldPos >= 0) {
                    data[oldPos].isChecked = false
                    notifyItemChanged(oldPos)
                }
                if (field >= 0) {
                    data[field].isChecked = true
                    notifyItemChanged(field)
                }
            }
        }
}
