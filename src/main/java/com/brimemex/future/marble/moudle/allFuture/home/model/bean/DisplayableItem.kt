/*
 * Base interface for list items, each carrying a date as a Long.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean

/**
 * 列表中系列元素的基础接口
 */
interface DisplayableItem {

    var currentDate: Long
}
