/*
 * Single-method callback through which a shopping-area picker hands back the ShoppingAreaItem that
 * was picked.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.listener

import com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood.ShoppingAreaItem

interface FilterShoppingAreaListener {

    /**
     * 周边商圈的选择
     */

    fun onShoppingAreaItem(shoppingAreaItem: ShoppingAreaItem)
}
