/*
 * Copies six fields of an existing TemplateTag into a new TemplateTag subclass and adds a mutable
 * checked flag that starts false.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2.bean

class TemplateTagFilterItem(tag: TemplateTag) : TemplateTag(){
    init {
        tag.let {
            this.commonCategoryId = it.commonCategoryId
            this.isOnlyImportant = it.isOnlyImportant
            this.name = it.name
            this.isEnableBanner = it.isEnableBanner
            this.isRegionType = it.isRegionType
            this.commonTagId = it.commonTagId
        }
    }

    var checked = false
}
