/*
 * Filter view contract; refreshing is optional, since its default does nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview

interface FilterView {
    fun refreshFilterView() {}
    fun collapseFilter()
    var topHeight: Int
    var viewHeight: Int
}
