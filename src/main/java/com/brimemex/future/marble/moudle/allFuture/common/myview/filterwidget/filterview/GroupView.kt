/*
 * Contract for a group view that holds its position and reports clicks by position.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.filterview

interface GroupView {
    var position: Int
    var onItemClick: ((position: Int) -> Unit)?
    fun initView(position: Int)
    fun refreshView()
    fun resetItems()
}
