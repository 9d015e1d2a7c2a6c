/*
 * Serializable shopping-area filter entry that can nest child areas; resetItem clears its own
 * selection flag and its direct children's.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood

import kotlinx.serialization.Serializable

@Serializable
data class ShoppingAreaItem constructor(
    override val id: Int,
    override val name: String?,
    override val option: String?,
    override var isSelected: Boolean,
    override val showBanner: Boolean = false,
    val regionId: Int,
    var shoppingAreaItemList: ArrayList<ShoppingAreaItem>? = null
) :
    NeighborhoodItem {
    override fun resetItem() {
        isSelected = false
        // Only direct children are cleared, so grandchildren keep their flags, and a null list is
        // skipped.
        this.shoppingAreaItemList?.forEach {
            it.isSelected = false
        }
    }
}
