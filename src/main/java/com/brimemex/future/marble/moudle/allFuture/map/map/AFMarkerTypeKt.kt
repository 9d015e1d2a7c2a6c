/*
 * Pairs the NORMAL and SELECT marker types: each lookup maps one to the other and returns null for
 * any other type, so isSelectMarkerType is true only for SELECT.
 */
@file:JvmName("AFMarkerTypeKt")

package com.brimemex.future.marble.moudle.allFuture.map.map

/**
 * marker类型的一些工具函数
 */

/**
 * 该类型是否是选中状态
 */
fun isSelectMarkerType(markerType: AFMarkerType) = getUnselectMarkerType(markerType) != null

/**
 * 由对应的非选中状态的Type获取选中状态的Type
 */
fun getSelectMarkerType(markerType: AFMarkerType) = when(markerType) {
    AFMarkerType.NORMAL -> {
        AFMarkerType.SELECT
    }
    else -> null
}

/**
 * 由对应的选中状态的Type获取非选中状态的Type
 */
fun getUnselectMarkerType(markerType: AFMarkerType) = when(markerType) {
    AFMarkerType.SELECT -> {
        AFMarkerType.NORMAL
    }
    else -> null
}
