/*
 * One serializable filter choice with nullable option and field; only isSelected can be reassigned
 * after construction.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter

import kotlinx.serialization.Serializable

@Serializable
data class FilterItem(
    val id: Int,
    val name: String,
    val option: String?,
    val field: String?,
    var isSelected: Boolean
)
