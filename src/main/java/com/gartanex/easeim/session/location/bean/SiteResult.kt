/*
 * A deserialised page of the app's sites, each with an id, name, intro, city area and a lat/lon
 * point; any field may be null.
 */
package com.gartanex.easeim.session.location.bean

import java.io.Serializable

class SiteResult {
    var content: List<ContentBean>? = null

    class ContentBean : Serializable {
        var id: Long? = null
        var name: String? = null
        var siteIntro: String? = null
        var cityAreaId: Long? = null
        var geoPoint: GeoPoint? = null
    }

    class GeoPoint : Serializable {
        var lat: Double? = null
        var lon: Double? = null
    }
}
