/*
 * Single-method callback that hands a picked VicinityItem back to whoever owns the vicinity
 * selector.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem

interface FilterVicinityListener {

    /**
     * 邻近的选择，邻近只能选出一级标签，也就是片区的类型
     */

    fun onVicinityItem(vicinityItem: VicinityItem)
}
