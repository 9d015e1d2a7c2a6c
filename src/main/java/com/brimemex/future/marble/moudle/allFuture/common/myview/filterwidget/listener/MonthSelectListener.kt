/*
 * Year-and-month picker callbacks; both default to no-ops, so implementers override only what they
 * need.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

interface MonthSelectListener {

    /**
     * 取消选项
     */
    fun onTimeCancel() {}

    fun onTimeSelect(year: Int, month: Int) {}

}
