/*
 * Reports a picked text option together with its index, or a cancelled pick.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

interface ContentSelectListener {
    fun onContentSelect(index: Int, content: String)
    fun onContentCancel()
}
