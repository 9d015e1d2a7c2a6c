/*
 * Wraps AMap point-of-interest search and distance helpers. Each query helper builds a PoiSearch,
 * attaches the caller's listener and starts an asynchronous request, so results arrive only
 * through that listener's callbacks. The distance helpers measure the straight-line distance
 * between two LatLng points and turn it into a short label.
 */
package com.brimemex.future.activity.common.utils

import android.content.Context
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import java.text.DecimalFormat

object AMapUtil {
    fun queryPoi(context: Context,
                 poiKeyword: String,
                 poiType: String?,
                 cityCode: String?,
                 curPage: Int,
                 pageSize: Int,
                 queryListener: PoiSearch.OnPoiSearchListener) {
        val query = PoiSearch.Query(poiKeyword, poiType, cityCode)
        query.extensions = "all"
        query.pageNum = curPage
        query.pageSize = pageSize
        // Results are sorted by distance, and curPage and pageSize select which slice of the
        // results comes back.
        query.isDistanceSort = true
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIAsyn()
    }

    fun queryPoiInfo(context: Context, poi: PoiItem, queryListener: PoiSearch.OnPoiSearchListener) {
        // No query is passed because the lookup is by the POI's id alone.
        val poiSearch = PoiSearch(context, null)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIIdAsyn(poi.poiId)
    }

    fun queryPoiNearby(context: Context,
                       cityCode: String?,
                       lat: Double,
                       lon: Double,
                       range: Int,
                       queryListener: PoiSearch.OnPoiSearchListener) {
        // The keyword and type are left empty, so the circle set on the next lines, of radius
        // range around (lat, lon), is what limits the results.
        val query = PoiSearch.Query("", "", cityCode)
        query.extensions = "all"
        val poiSearch = PoiSearch(context, query)
        poiSearch.bound = PoiSearch.SearchBound(LatLonPoint(lat, lon), range)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIAsyn()
    }

    fun calcDistance(point1: LatLng, point2: LatLng) = AMapUtils.calculateLineDistance(point1, point2)

    /**
     * Traced examples: 99 gives "<100m", 1000 gives "1000m" because only values above 1000 switch
     * to km, 1550 gives "1.6km", and 100001 gives ">100km".
     */
    fun formatDistance(meters: Int): String {
        if (meters > 100000) {
            return ">100km"
        }
        if (meters < 100) {
            return "<100m"
        }
        return "${DecimalFormat("#.#").format(if (meters > 1000) meters/1000.0f else meters.toFloat())}${if(meters > 1000) "km" else "m"}"
    }

    /**
     * The float distance is truncated by toInt, so 99.9 meters is formatted as "<100m".
     */
    fun calcAndFormatDistance(point1: LatLng, point2: LatLng) = formatDistance(calcDistance(point1, point2).toInt())
}
