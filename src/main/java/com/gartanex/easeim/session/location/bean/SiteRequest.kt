package com.gartanex.easeim.session.location.bean

/**
 * The app's sites around lat/lon within distance (metres), or those whose name holds name; paged.
 */
class SiteRequest {
    var lat: Double? = null
    var lon: Double? = null
    var distance: Int? = null
    var name: String? = null
    var page: Int = 1
    var size: Int = 20
}
