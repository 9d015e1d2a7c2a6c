/*
 * Converts EditorItems into EditorBean cache entries, one per item and in the same order, turning
 * type strings into numeric codes.
 */
package com.brimemex.future.marble.moudle.allFuture.common.comment.ugc

import com.brimemex.future.marble.AHcommon.ifIsNullOrEmpty
import com.brimemex.future.marble.AHcommon.rich.bean.EditorBean
import com.brimemex.future.marble.moudle.allFuture.common.comment.bean.EditorItem
import java.util.LinkedList

object PostActivityHelper {

    fun editorItemToCacheEditorBean(items: List<EditorItem>): LinkedList<EditorBean> {
        val cache = LinkedList<EditorBean>()
        for (item in items){
            val bean = EditorBean()
            // Index text that is not numeric makes toInt throw NumberFormatException.
            bean.orderIndex = ifIsNullOrEmpty(item.index, "0").toInt()
            bean.duration = item.duration
            bean.height = item.height
            bean.isRemote = false
            bean.source = item.text
            bean.style = item.style
            bean.thumb = item.thumb
            bean.width = item.width
            bean.url = item.url
            // 1 = video, 0 = image
            bean.mediaType = if (item.type == "VIDEO") 1 else 0
            // isRemote ends up true exactly when url is non-null.
            if (bean.url != null){
                bean.isRemote = true
            }
            // 0 = text, 1 = media
            bean.type = if (item.type == "TEXT") 0 else 1

            cache.add(bean)
        }

        return cache
    }
}
