/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default time zone, with a new formatter
 * on each call.
 */
package com.bratelor.dls.marble.basesdk.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatUtils {

    @JvmStatic
    fun formatTime(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(millis))
}
