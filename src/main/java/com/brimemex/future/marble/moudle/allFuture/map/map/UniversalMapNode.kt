/*
 * Latitude comes first in the id, so 39.9 and 116.4 give "39.9,116.4", and two nodes at one point
 * share an id.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map

import com.brimemex.future.marble.AHcommon.map.bean.MapPoint

/**
 * 万用地图节点：只有一个坐标（已是高德坐标，不再转换），以坐标作为id
 */
class UniversalMapNode(private val latitude: Double, private val longitude: Double) : AFMapNode() {

    override fun getUniqueId(): String = "$latitude,$longitude"

    override fun getLocation(): MapPoint = MapPoint(latitude, longitude)
}
