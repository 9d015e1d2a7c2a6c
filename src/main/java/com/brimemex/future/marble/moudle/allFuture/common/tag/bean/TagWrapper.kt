/*
 * Wraps a TagInfo with a check type (one of the TYPE_ constants) and a mutable checked flag, and
 * is Serializable.
 */
package com.brimemex.future.marble.moudle.allFuture.common.tag.bean

import java.io.Serializable

const val TYPE_NORMAL = 0 //普通标签，包括标签的详情内容，普通主题标签时代也是该类型
const val TYPE_PRE_CHECKED = 1 //当前有效标签
const val TYPE_EXTRA = 2 //填写范围外标签

data class TagWrapper(
        val checkType: Int,
        var checked: Boolean,
        val tagInfo: TagInfo
) : Serializable{
    /**
     * Equality and hashCode use only tagInfo.id, so checkType and checked are ignored and a
     * HashSet keeps one wrapper per tag id.
     */
    override fun equals(other: Any?): Boolean {
        return (other is TagWrapper) && (tagInfo.id == other.tagInfo.id)
    }

    override fun hashCode(): Int {
        return tagInfo.id.hashCode()
    }
}
