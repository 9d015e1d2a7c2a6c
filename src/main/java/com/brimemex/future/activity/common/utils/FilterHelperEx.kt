/*
 * Copies the FilterHelper's current selections into a FeedRequest builder and mirrors them into a
 * FilterParams. It walks the helper's filters list and acts only on the fields vertical, time,
 * month and horizon, matched case-insensitively. The builder is changed in place and returned for
 * chaining.
 */
package com.brimemex.future.activity.common.utils

import android.text.TextUtils
import com.brimemex.future.activity.common.bean.FeedRequest
import com.brimemex.future.marble.moudle.allFuture.template.FilterHelper
import com.brimemex.future.marble.moudle.allFuture.template.uibean.FilterParams

fun FilterHelper.parseActivityRequest(requestBuilder: FeedRequest.FeedRequestBuilder,
                                      params: FilterParams?): FeedRequest.FeedRequestBuilder {
    // When params is null, a new FilterParams is filled and then dropped, because only the builder
    // is returned.
    val pm = params ?: FilterParams()
    filters.forEach {
        when(it.field.toLowerCase()) {
            "vertical" -> {
                if (price != null) requestBuilder.setPriceAttribute(price)
                if (registration != null) requestBuilder.setGroupStatus(registration)
                // The price is saved even when null, which clears an earlier value; registration
                // goes only to the builder.
                pm.price = price
            }
            "time" -> {
                // A preset time option wins over a picked date. timeMillisSelected is saved as 0
                // so that the params keep only one of the two.
                if (!TextUtils.isEmpty(timeOptionSelected)) {
                    requestBuilder.setFeedTimeFilter(timeOptionSelected)
                    pm.timeOptionSelectedId = timeOptionSelectedId
                    pm.timeMillisSelected = 0
                } else {
                    // A single picked date becomes a range whose start and end are the same
                    // timestamp. Clearing the feed time filter keeps a preset from applying as
                    // well, and -1 records that no preset is chosen.
                    if (timeMillisSelected > 0) {
                        requestBuilder.setFeedTimeFilter(null)
                        requestBuilder.setStartTime(timeMillisSelected)
                        requestBuilder.setEndTime(timeMillisSelected)
                    }
                    pm.timeOptionSelectedId = -1
                    pm.timeMillisSelected = timeMillisSelected
                }
            }
            "month" -> {
                // Both time and month write the start and end time, so if both fields appear,
                // whichever comes later in filters sets the builder last.
                if (timeMillisSelected > 0) {
                    requestBuilder.setFeedTimeFilter(null)
                    requestBuilder.setStartTime(timeMillisSelected)
                    requestBuilder.setEndTime(timeMillisEnd)
                    pm.yearSelected = yearSelected
                    pm.monthSelected = monthSelected
                }
            }
            "horizon" -> {
                // The params fields are overwritten even with null, while the builder is only
                // touched for non-null values.
                if (cityArea != null) requestBuilder.setCityAreaId(cityArea.option)
                pm.cityArea = cityArea
                if (distance != null) requestBuilder.setDistance(distance.option)
                pm.distance = distance
            }
        }
    }
    return requestBuilder
}
