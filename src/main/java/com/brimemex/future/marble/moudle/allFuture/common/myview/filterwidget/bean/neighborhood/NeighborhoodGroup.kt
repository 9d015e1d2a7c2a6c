/*
 * Serializable neighborhood group record; only its selection flag can change after construction.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.filterwidget.bean.neighborhood

import kotlinx.serialization.Serializable

@Serializable
data class NeighborhoodGroup(val id:Int,val name:String,var isSelected:Boolean,val type:String)
