/*
 * Holds the details of a source event: id, start time, type, online flag, title, poster, location
 * and site/area ids.
 */
package com.brimemex.future.activity.publish.bean

/**
 * Latitude and longitude default to 0.0 and sourceType defaults to "EVENT".
 */
data class SourceParams(
    var sourceId: Long,
    var sourceStartTime: Long,
    var sourceEventType: String,
    var sourceOnLine: Boolean,
    var sourceTitle: String?,
    var sourcePoster: String?,
    var sourceLat: Double? = 0.0,
    var sourceLon: Double? = 0.0,
    var sourceAddress: String? = null,
    var sourceAddressName: String? = null,
    var sourceSiteId: Long? = null,
    var sourceCityAreaId: Long? = null,
    var sourceType: String? = "EVENT"
)
