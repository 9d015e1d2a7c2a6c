package com.brimemex.future.marble.moudle.allFuture.map.map

import com.brimemex.future.marble.moudle.allFuture.template.base.bean.FeedItem

/**
 * marker类型
 */
enum class AFMarkerType(
        val anchorU: Float,
        val anchorV: Float,
        /** 该类型marker对应的数据类*/
        val dataClazz: Class<out IAFMapNode>
) {
    /** 普通 */
    NORMAL(
            0.5f,
            0.52f,
            FeedItem::class.java
    ),
    /** 选中 */
    SELECT(
            0.5f,
            0.63f,
            FeedItem::class.java
    ),
    /** 万用marker*/
    UNIVERSAL(
            0.5f,
            0.5f,
            UniversalMapNode::class.java
    )
}
