package com.gartanex.easeim.session.location.bean

import com.amap.api.services.core.PoiItem

/**
 * A row of the location list: one of the app's sites (isShowIcon, content) or a map POI (poiItem).
 */
class Site {
    var isShowIcon: Boolean = false
    lateinit var content: SiteResult.ContentBean
    lateinit var poiItem: PoiItem
}
