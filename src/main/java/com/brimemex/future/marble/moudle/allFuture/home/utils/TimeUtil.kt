/*
 * Formats a millisecond timestamp as a dotted date followed by a localized weekday name. The year
 * is dropped when it matches the current year.
 */
package com.brimemex.future.marble.moudle.allFuture.home.utils

import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtil {
    /**
     * The pattern joins year, month and day with dots. getTimeHeaderStr relies on the first dot
     * coming right after the year.
     */
    var SDF_FULL = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)

    fun getTimeHeaderStr(timeStamp: Long): String {
        val date = Date(timeStamp)

        // 构造当前time
        val now = Calendar.getInstance()
        // 构造data的time
        val current = Calendar.getInstance()
        current.time = date

        // 年月日
        var timeStr = SDF_FULL.format(date)
        //同一年内去掉年份
        if (current[Calendar.YEAR] == now[Calendar.YEAR]) {
            // Keeps everything after the first dot, so the year and its dot are cut and only MM.dd
            // stays.
            timeStr = timeStr.substring(timeStr.indexOf(".") + 1)
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Sunday is the only value left for
        // else.
        val weekDay = when (current[Calendar.DAY_OF_WEEK]) {
            Calendar.MONDAY -> ResUtils.getString(R.string.monday1)
            Calendar.TUESDAY -> ResUtils.getString(R.string.tuesday1)
            Calendar.WEDNESDAY -> ResUtils.getString(R.string.wednesday1)
            Calendar.THURSDAY -> ResUtils.getString(R.string.thursday1)
            Calendar.FRIDAY -> ResUtils.getString(R.string.friday1)
            Calendar.SATURDAY -> ResUtils.getString(R.string.saturday1)
            else -> {
                ResUtils.getString(R.string.sunday1)
            }
        }
        return "$timeStr $weekDay"
    }
}
