/*
 * Serializable bundle of a top view height plus upper-limit and selected year, month and day
 * values.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.dialog

import java.io.Serializable

data class CalendarParam(
    val topViewHeight: Int, val maxYear: Int, val maxYearMonth: Int, val maxYearDay: Int,
    val selectedYear: Int, val selectedYearMonth: Int, val selectedYearDay: Int
) : Serializable
