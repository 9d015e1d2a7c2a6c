/*
 * Wraps an image as a multi-type list entry whose type follows two mutable flags.
 */
package com.brimemex.future.activity.profile.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brimemex.future.marble.moudle.allFuture.common.bean.ImageObject

open class ImageWrapper(var imageObject: ImageObject?) : MultiItemEntity {
    /**
     * The tail flag wins over the checked flag, so a tail that is also checked still reports
     * TYPE_TAIL.
     */
    override val itemType: Int get() {
        if (isTail) {
            return TYPE_TAIL
        }
        return if (isChecked) {
            TYPE_CHECKED
        } else TYPE_NORMAL
    }

    var isChecked: Boolean = false
    var isTail: Boolean = false
}
