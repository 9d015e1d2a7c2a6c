/*
 * Callbacks for a time picker that reports either one day as a Long millisecond value or a
 * TimeItem range; every method defaults to doing nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.TimeItem

interface TimeSelectListener {

    /**
     * 单日
     */
    fun onSingleDaySelect(timeMillis: Long) {}

    /**
     * 时间段
     */
    fun onPeriodSelect(timeItem: TimeItem) {}

    /**
     * 取消选项
     */
    fun onTimeCancel() {}
}
