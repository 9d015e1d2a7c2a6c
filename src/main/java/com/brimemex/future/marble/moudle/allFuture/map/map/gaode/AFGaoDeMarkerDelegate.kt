/*
 * Draws map nodes as AMap markers and keeps at most one of them selected, swapping its icon
 * between the type's selected and unselected forms. Each marker holds its node in its object slot
 * and its current AFMarkerType name in its snippet, which is how clicks and selection changes find
 * the node and the type again. Icons arrive through AFMarkerBitmapFactory callbacks, so markers
 * appear or change look only when a bitmap is delivered. clearMarkers resets the node-to-marker
 * map, the selection and the z-index counter together.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map.gaode

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerBitmapFactory
import com.brimemex.future.marble.moudle.allFuture.map.map.AFMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.IAFMapNode
import com.brimemex.future.marble.moudle.allFuture.map.map.getSelectMarkerType
import com.brimemex.future.marble.moudle.allFuture.map.map.getUnselectMarkerType

/**
 * 地图marker 操作类
 */
class AFGaoDeMarkerDelegate(private val aMap: AMap, private val afMarkerBitmapFactory: AFMarkerBitmapFactory = AFMarkerBitmapFactory()) {
    /**
     * marker 点击回调
     */
    var onMarkerSelectListener: ((node: IAFMapNode, markerType: AFMarkerType, click: Boolean) -> Unit)? = null

    /**
     * 关联 marker 和对应的 mapNode
     */
    private var mapNode2MarkerMap: HashMap<IAFMapNode, Marker> = HashMap()
    /**
     * 最后一次选定的marker
     */
    private var lastSelectMarker: Marker? = null
    /**
     * 当前最大层级
     */
    private var markerIndex: Int = 1
    /**
     * 是否清理了销毁了
     * 避免有些 bitmap 创建的异步任务 再clear 之后执行
     * 添加一个判断来规避
     */
    private var cleared: Boolean = false

    init {
        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                // Map clicks take the same path as code-driven selection, but with click set to
                // true and the listener passed; returning true marks the click as handled here.
                selectMarker(marker, true, onMarkerSelectListener)
                return true
            }
        })
    }

    /**
     * 选中某个点
     */
    fun selectMarker(data: IAFMapNode, markerType: AFMarkerType) {
        // A node with no marker yet is only added in the given type, not selected; an existing
        // marker is selected without a listener call.
        val marker = mapNode2MarkerMap[data]
        if (marker == null) {
            addMarker(data, markerType)
        } else {
            selectMarker(marker, false, null)
        }
    }

    /**
     * 添加多个点
     */
    fun addMarkers(data: List<IAFMapNode>, markerType: AFMarkerType) {
        cleared = false
        // Z-indexes are numbered before any marker is added, so later list items draw above
        // earlier ones: from a fresh start, three nodes get 1, 2 and 3, and the next call
        // continues at 4.
        data.forEach {
            it.zIndex = markerIndex++
        }
        data.forEach { node ->
            addMarker(node, markerType)
        }
    }

    /**
     * 添加一个点
     */
    fun addMarker(data: IAFMapNode, markerType: AFMarkerType) {
        cleared = false

        // Nodes without a location get no marker and no map entry.
        if (data.location == null) {
            return
        }

        val mLocation = data.location!!

        var destinationLatLng = LatLng(mLocation.latitude, mLocation.longitude)

        if (markerType != AFMarkerType.UNIVERSAL){
            // 非 UNIVERSAL 类型的点按 GPS 坐标转换为高德坐标
            destinationLatLng = Util.gps2Gaode(mLocation)
        }

        // The marker is built inside the bitmap callback, so it exists only after the factory
        // delivers; results arriving after clearMarkers are dropped, and adding the same node
        // again points its entry at the newest marker.
        afMarkerBitmapFactory.getBitmap(data, markerType, block = {
            if (cleared) {
                return@getBitmap
            }
            val icon = BitmapDescriptorFactory.fromBitmap(it)

            val option = MarkerOptions()
                .icon(icon)
                .anchor(markerType.anchorU, markerType.anchorV)
                .position(LatLng(destinationLatLng.latitude, destinationLatLng.longitude))
                .zIndex(data.zIndex.toFloat())

            val marker = aMap.addMarker(option)
            marker.`object` = data
            marker.snippet = markerType.name
            mapNode2MarkerMap[data] = marker
        })
    }

    /**
     * 清理所有的 Marker
     */
    fun clearMarkers() {
        // The counter restarts at 1, and the flag is set before removal so that pending add
        // callbacks are ignored.
        markerIndex = 1
        cleared = true
        mapNode2MarkerMap.values.forEach { value ->
            value.remove()
        }
        mapNode2MarkerMap.clear()
        lastSelectMarker = null
        afMarkerBitmapFactory.clear(false)
    }

    /**
     * 取消选中
     */
    fun cancelSelect() {
        // Restores the previous marker to its unselected form; types without one keep their icon,
        // and the selection is dropped in every case.
        lastSelectMarker?.let { lastMarker ->
            val type = AFMarkerType.valueOf(lastMarker.snippet)
            val unSelectType = getUnselectMarkerType(type)
            if (unSelectType != null) {
                // Class.cast returns null for a null object and throws if the object is of another
                // class.
                val node = type.dataClazz.cast(lastMarker.`object`)
                if (node != null) {
                    afMarkerBitmapFactory.getBitmap(node, unSelectType, block = {
                        lastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
                        lastMarker.setAnchor(unSelectType.anchorU, unSelectType.anchorV)
                        lastMarker.snippet = unSelectType.name
                    })
                }
            }
        }
        lastSelectMarker = null
    }

    /**
     * 点击某个 marker
     */
    private fun selectMarker(marker: Marker, click: Boolean, markerSelectListener: ((node: IAFMapNode, markerType: AFMarkerType, click: Boolean) -> Unit)?) {
        // Reselecting the current marker does nothing, so the listener does not fire twice.
        if (lastSelectMarker == marker) {
            return
        }
        cancelSelect()
        val type = AFMarkerType.valueOf(marker.snippet)
        val selectType = getSelectMarkerType(type)
        if (selectType != null) {
            val node = type.dataClazz.cast(marker.`object`)
            if (node != null) {
                // The listener runs before the selected icon is loaded.
                markerSelectListener?.invoke(node, type, click)

                afMarkerBitmapFactory.getBitmap(node, selectType, block = {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(it))
                    marker.setAnchor(selectType.anchorU, selectType.anchorV)
                    marker.snippet = selectType.name
                    marker.setToTop()
                })
            }
            // Only markers whose type has a selected form become the tracked selection.
            lastSelectMarker = marker
        }
    }
}
