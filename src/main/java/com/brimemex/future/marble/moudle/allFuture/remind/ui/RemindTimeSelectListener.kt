/*
 * Callbacks from the reminder picker; only onSelect must be implemented.
 */
package com.brimemex.future.marble.moudle.allFuture.remind.ui

interface RemindTimeSelectListener {

    fun onItemClick() {}

    fun onSelect(list: ArrayList<Int>)

    fun onCancel() {}

}
