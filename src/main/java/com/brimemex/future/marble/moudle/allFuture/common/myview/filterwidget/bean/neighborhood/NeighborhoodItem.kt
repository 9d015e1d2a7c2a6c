/*
 * Contract for neighborhood entries with nullable name and option and a mutable selection flag.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood

interface NeighborhoodItem {
    val id : Int
    val name: String?
    val option : String?
    var isSelected : Boolean
    val showBanner : Boolean
    fun resetItem()
}
