/*
 * Groups vicinity picks, shopping-area picks and a cancel signal in one interface; with no default
 * bodies, every implementer must handle all three.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem
import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.VicinityItem

interface NeighborhoodListener {
    fun onVicinityItem(vicinityItem: VicinityItem)
    fun onShoppingAreaItem(shoppingAreaItem: ShoppingAreaItem)
    fun onCancel()
}
