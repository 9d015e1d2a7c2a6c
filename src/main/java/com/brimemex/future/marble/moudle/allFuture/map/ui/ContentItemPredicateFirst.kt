/*
 * Predicate that accepts a null item or any item with a non-zero id, rejecting only id 0.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.ContentItem

internal object ContentItemPredicateFirst : (ContentItem?) -> Boolean {
    override fun invoke(contentItem: ContentItem?): Boolean {
        return contentItem == null || contentItem.id != 0
    }
}
