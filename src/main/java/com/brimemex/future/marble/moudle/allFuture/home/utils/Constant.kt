/*
 * Shared compile-time constants: integer request and result codes, a refresh interval in
 * milliseconds, and string keys.
 */
package com.brimemex.future.marble.moudle.allFuture.home.utils

object Constant {
    const val CALENDAR_REQUEST_CODE = 100
    const val CHANNEL_OPTION_REQUEST_CODE = 101
    const val LOCATION_REQUEST_CODE = 102

    const val REQUEST_SHOW_TUITION = 100001
    const val RESULT_SHOW_TUITION = 100002

    /**
     * 1000 * 60 * 20 = 1,200,000 ms, which is 20 minutes.
     */
    const val REFRESH_TIME_INTERVAL = 1000 * 60 * 20

    const val CHANNEL_OPTION_EDITED = "channel_option_edited"

    const val SELECTED_CALENDAR = "selected_calendar"
    const val SELECTED_CITY = "selected_city"
}
