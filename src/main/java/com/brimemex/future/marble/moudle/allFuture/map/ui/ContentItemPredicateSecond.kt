/*
 * Returns true for null or for any item whose id is non-zero; only a non-null item with id 0
 * fails.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem

internal object ContentItemPredicateSecond : (ContentItem?) -> Boolean {
    override fun invoke(item:  ContentItem?) : Boolean {
        return item == null || item.id != 0
    }
}
