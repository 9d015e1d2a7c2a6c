/*
 * Runs asynchronous Gaode POI searches: by keyword, by POI id, and around a point. Each call
 * builds a new PoiSearch, and results go only to the caller's OnPoiSearchListener.
 */
package com.brimemex.future.marble.moudle.allFuture.map.map.gaode

import android.content.Context

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener
import com.amap.api.services.poisearch.PoiSearch.SearchBound
import com.brimemex.future.marble.moudle.allFuture.common.manager.LocationManager

class AFGaodeMapQueryDelegate constructor(private val context: Context) {

    fun queryPoi(
        poiKeyword: String,
        poiType: String?,
        cityCode: String?,
        curPage: Int,
        pageSize: Int,
        queryListener: OnPoiSearchListener
    ) {
        val query: PoiSearch.Query = PoiSearch.Query(poiKeyword, poiType, cityCode)
        // "all" asks the service for detailed POI results, not just the basic fields.
        query.setExtensions("all");
        query.pageNum = curPage;
        query.pageSize = pageSize
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIAsyn()
    }

    fun queryPoiInfo(poiItem: PoiItem, queryListener: OnPoiSearchListener) {
        // No query is needed: this search looks up a single POI by its id.
        val poiSearch = PoiSearch(context, null)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIIdAsyn(poiItem.poiId)
    }

    fun queryPoiNearby(lat: Double, lon: Double, range: Int, queryListener: OnPoiSearchListener) {
        // Empty keyword and type leave the search limited by the bound set below. The city code
        // comes from the last known location and is null if there is none.
        val query: PoiSearch.Query = PoiSearch.Query(
            "", "", LocationManager.getInstance().myLocation?.cityCode
        )
        query.setExtensions("all")
        val poiSearch = PoiSearch(context, query)
        // Restricts results to a circle around (lat, lon) with radius range metres.
        poiSearch.bound = SearchBound(LatLonPoint(lat, lon), range)
        poiSearch.setOnPoiSearchListener(queryListener)
        poiSearch.searchPOIAsyn()
    }

}
