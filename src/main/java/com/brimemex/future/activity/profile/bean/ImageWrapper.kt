package com.brimemex.future.activity.profile.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject

open class ImageWrapper(var imageObject: ImageObject?) : MultiItemEntity {
    /**
     * A tail item always reports TYPE_TAIL, even when checked, so the tail flag takes priority.
     */
    override fun getItemType(): Int {
        if (isTail) {
            return TYPE_TAIL
        }
        return if (checked) {
            TYPE_CHECKED
        } else TYPE_NORMAL
    }

    var checked: Boolean = false
    var isTail: Boolean = false
}
