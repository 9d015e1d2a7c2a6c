/*
 * Neighborhood filter option usable with kotlinx.serialization and java.io.Serializable; only its
 * selection flag can change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood

import kotlinx.serialization.Serializable

@Serializable
data class VicinityItem(
    override val id: Int,
    override val name: String,
    override val option: String,
    override var isSelected: Boolean,
    override val showBanner: Boolean = false,
):NeighborhoodItem,java.io.Serializable {
    /**
     * Only deselects; the other fields are immutable.
     */
    override fun resetItem() {
        isSelected = false
    }
}
