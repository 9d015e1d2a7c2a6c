/*
 * Holds one filter group and its FilterItem list for kotlinx.serialization; the property is fixed,
 * but the list's contents can change.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.filter

import java.util.ArrayList

import kotlinx.serialization.Serializable

@Serializable
data class FilterGroup(
    val id: Int,
    val name: String,
    val option: String,
    val filterItemList: ArrayList<FilterItem>,
)
