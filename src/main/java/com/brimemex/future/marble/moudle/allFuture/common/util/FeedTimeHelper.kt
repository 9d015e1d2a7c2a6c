/*
 * Turns an ActivityTimeInfo into display text by filling a fixed array of slots and joining them
 * in index order. The constructor parses start and end with TimeUtils.SDF_FULL and picks one of
 * three layouts by simpleLevel. Each show call writes a prefix, a value and a suffix into three
 * neighbouring slots keyed by the companion constants, and clear blanks them again. Accuracy names
 * (YEAR_LONG, YEAR, MONTH, DAY, MINUTE) decide which fields may be written, and relative labels
 * depend on the distance from the construction instant. buildFull then joins the non-null slots;
 * containAccuracy and the static getFiled read single calendar fields gated by the same accuracy
 * ranking.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

import android.text.TextUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import java.text.ParseException
import java.util.Calendar
import java.util.Date

/**
 * Holds a rank for each accuracy name, filled lazily by containAccuracy; a higher rank means finer
 * detail.
 */
private val timeAccuracyMap = HashMap<String,Int>()

fun containAccuracy(timeInfo: ActivityTimeInfo, accuracy: String): Boolean {
    // Filled only while the map is empty, so later calls reuse the same five entries.
    if (timeAccuracyMap.isEmpty()) {
        timeAccuracyMap["MINUTE"] = 9
        timeAccuracyMap["DAY"] = 8
        timeAccuracyMap["MONTH"] = 7
        timeAccuracyMap["YEAR"] = 6
        timeAccuracyMap["YEAR_LONG"] = 5
    }
    // True when timeInfo's accuracy ranks at or above the requested one, e.g. DAY(8) contains MONTH(7).
    // An unknown request (-1) always matches.
    return (timeAccuracyMap[timeInfo.accuracy]?:0) >= (timeAccuracyMap[accuracy]?:-1)
}

/**
 * All formatting runs in init, so each timeInfo needs its own instance. showNoDetail gates the
 * undetermined-time label. simpleLevel 1 selects startFormatSimple, 2 selects startFormatSimple1,
 * and any other value selects startFormat.
 */
class FeedTimeHelper(private val timeInfo: ActivityTimeInfo, private var showNoDetail: Boolean = true, private var simpleLevel: Int = 0) {
    companion object {
        /**
         * FLAG_START and FLAG_END are the first and last value slots that build joins by default.
         */
        private const val FLAG_START = 1
        private const val FLAG_END = 40
        const val NO_DETAIL = 40//不确定
        /**
         * TODAY, TOMORROW and N_HOURS_LATER share slot 1 with FLAG_START, N_MINUTES_LATER and
         * LONG_YEAR, so whichever label is written last is the one shown.
         */
        const val TODAY = 1
        const val TOMORROW = 1
        const val N_HOURS_LATER = 1
        /**
         * These values match the literal simpleLevel values tested in init.
         */
        const val SIMPLE_FEED = 1
        const val SIMPLE_DETAIL = 2
        /**
         * These are passed as the suffix argument of the date helpers and used as the
         * String.format pattern; FORMAT_02 zero-pads, so month 3 becomes 03.
         */
        const val FORMAT = "%d"
        const val FORMAT_02 = "%02d"

        /**
         * Each constant is the index of a value slot: show puts the prefix one below it and the
         * suffix one above it. Values therefore sit at 1, 4, 7 and so on up to 40, and the
         * three-slot groups never overlap.
         */
        const val LONG_YEAR = 1
        const val N_MINUTES_LATER = 1
        const val START_YEAR = 4
        const val START_MONTH = 7
        const val START_DAY = 10
        const val WEEK = 13
        const val START_HOUR = 16
        const val START_MINUTE = 19
        const val END_YEAR = 22
        const val END_MONTH = 25
        const val END_DAY = 28
        const val END_HOUR = 31
        const val END_MINUTE = 34
        const val LUNAR = 37

        @JvmStatic
        fun getFiled(timeInfo: ActivityTimeInfo, filed: Int): Int? {
            try {
                val startTime = TimeUtils.SDF_FULL.parse(timeInfo.startTime)
                val calendarStart = Calendar.getInstance()
                calendarStart.time = startTime
                when (filed) {
                    START_YEAR -> {
                        if (containAccuracy(timeInfo, "YEAR")) {
                            return calendarStart.get(Calendar.YEAR)
                        }
                        return null
                    }
                    START_MONTH -> {
                        if (containAccuracy(timeInfo, "MONTH")) {
                            // Calendar.MONTH is zero-based, so 1 is added to give the usual month
                            // number.
                            return calendarStart.get(Calendar.MONTH) + 1
                        }
                        return null
                    }
                    START_DAY -> {
                        if (containAccuracy(timeInfo, "DAY")) {
                            return calendarStart.get(Calendar.DAY_OF_MONTH)
                        }
                        return null
                    }
                    START_HOUR -> {
                        // The hour is gated by the MINUTE rank, so only MINUTE accuracy yields an
                        // hour.
                        if (containAccuracy(timeInfo, "MINUTE")) {
                            return calendarStart.get(Calendar.HOUR_OF_DAY)
                        }
                        return null
                    }
                    START_MINUTE -> {
                        if (containAccuracy(timeInfo, "MINUTE")) {
                            return calendarStart.get(Calendar.MINUTE)
                        }
                        return null
                    }
                }

                // This is reached only for field ids that are not start fields; an unknown id
                // still parses endTime and then falls through to the final null.
                val endTime = TimeUtils.SDF_FULL.parse(timeInfo.endTime)
                val calendarEnd = Calendar.getInstance()
                calendarEnd.time = endTime
                when (filed) {
                    // Unlike the start branches, an accuracy miss here falls through to the null
                    // at the end instead of returning inline.
                    END_YEAR -> {
                        if (containAccuracy(timeInfo, "YEAR")) {
                            return calendarEnd.get(Calendar.YEAR)
                        }
                    }
                    END_MONTH -> {
                        if (containAccuracy(timeInfo, "MONTH")) {
                            return calendarEnd.get(Calendar.MONTH) + 1
                        }
                    }
                    END_DAY -> {
                        if (containAccuracy(timeInfo, "DAY")) {
                            return calendarEnd.get(Calendar.DAY_OF_MONTH)
                        }
                    }
                    END_HOUR -> {
                        if (containAccuracy(timeInfo, "MINUTE")) {
                            return calendarEnd.get(Calendar.HOUR_OF_DAY)
                        }
                    }
                    END_MINUTE -> {
                        if (containAccuracy(timeInfo, "MINUTE")) {
                            return calendarEnd.get(Calendar.MINUTE)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception, parse failures included, is printed and the method returns null.
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Keeps the parsed start Calendar. startFormat may later point start at now, and
     * commonTimeSlot restores start from here for YEAR and MONTH.
     */
    private lateinit var timeInfoStart: Calendar
    private val space = " "
    /**
     * This is a var because a range that is in progress replaces it with now; after that, start
     * and now are the same Calendar object.
     */
    private var start: Calendar = Calendar.getInstance()
    private val end: Calendar = Calendar.getInstance()
    /**
     * Taken once at construction, so every relative label is judged against that instant.
     */
    private val now: Calendar = Calendar.getInstance()
    /**
     * Day distances from now to end and from now to start (which may already be replaced), as
     * computed by TimeUtils.distanceOfDays.
     */
    private var distanceToEndOfDays: Int = 0//和今天距离的天数
    private var distanceToStartOfDays: Int = 0

    private val separator = " · "
    private val hLine = " - "
    /**
     * The 42 slots, indices 0 to 41, hold the prefix, value and suffix of every field from
     * FLAG_START to FLAG_END. The setter is private, and calculateAsTimePoint replaces the whole
     * array.
     */
    var timeArray: Array<String?> = arrayOfNulls(42)
        private set

    init {
        if (simpleLevel == 1) {
            startFormatSimple(timeInfo)
        } else if (simpleLevel == 2) {
            startFormatSimple1(timeInfo)
        } else {
            startFormat(timeInfo)
        }

    }

    /**
     * The full layout. YEAR_LONG shows only a description and stops. A time point is labelled
     * relative to now: minutes or hours later within six hours, today, tomorrow, or a date. A
     * range is labelled by how far its start and end lie from today, and the start date is cleared
     * when a today or tomorrow label stands in for it. A ParseException keeps whatever slots were
     * already written.
     */
    private fun startFormat(timeInfo: ActivityTimeInfo) {
        if (timeInfo.isAccuracy("YEAR_LONG")) {
            showLongYear()
            return
        }
        // Must run before isTimePoint, because when it picks an entry from timeList it sets
        // startTime and endTime to the same value, turning the range into a point.
        checkTimeList(timeInfo)
        try {
            // timeInfoStart aliases the parsed start Calendar here, before start can be
            // reassigned.
            val timeStart = TimeUtils.SDF_FULL.parse(timeInfo.startTime).also { start.time = it }
            timeInfoStart = start
            if (isTimePoint()) {
                // A point already in the past gets the plain dated form with no relative label.
                if (start.before(now)) {
                    commonTimePoint()
                    return
                }
                val diffDays = TimeUtils.distanceOfDays(now, start) //大于等于零的天数，确定哪天后显示不同的时间
                if (timeInfo.isAccuracy("MINUTE")) {
                    val restHours = TimeUtils.distanceOfHours(now.time, timeStart)
                    // Example: a start 2.5 hours ahead passes 2 to the hours-later text, followed
                    // by the time. At 0.4 hours the minutes text is used instead, and an empty
                    // label is used once the minute count is no longer positive.
                    if (restHours in 0.0F..6.0F) {
                        if (restHours >= 1) {
                            timeArray[FLAG_START] = ResUtils.getString(R.string.n_hours_later, restHours.toInt())
                            showStartHourMinute()
                        } else {
                            val restMinutes = TimeUtils.distanceOfMinutes(now.time, timeStart)
                            timeArray[FLAG_START] = if (restMinutes.toInt() > 0) ResUtils.getString(R.string.n_minutes_later, restMinutes.toInt()) else ""
                            showStartHourMinute()
                        }
                    } else if (diffDays == 0) {//今天
                        showToDay()
                        showStartHourMinute()
                    } else if (diffDays == 1) {//明天
                        showTomorrow()
                        showWeek()
                        showStartHourMinute()
                    } else {//多少年多少月多少日周
                        commonTimePoint()
                        showWeek()
                    }
                } else if (timeInfo.isAccuracy("DAY")) {
                    if (diffDays == 0) {//今天
                        showToDay()
                    } else if (diffDays == 1) {//明天
                        showTomorrow()
                        showWeek()
                    } else {
                        commonTimePoint()
                        showWeek()
                    }
                } else if (timeInfo.isAccuracy("MONTH")) {
                    commonTimePoint()
                } else if (timeInfo.isAccuracy("YEAR")) {
                    commonTimePoint()
                }
                // Lunar text is appended only in this time-point branch of the full layout.
                if (timeInfo.isShowLunar) {
                    showLunar()
                }
            } else {
                // The range path needs endTime. nowStart is measured against the parsed start,
                // before start may be replaced below.
                end.time = TimeUtils.SDF_FULL.parse(timeInfo.endTime)
                distanceToEndOfDays = TimeUtils.distanceOfDays(now, end)
                val nowStart = TimeUtils.distanceOfHours(now.time, timeStart)

                var isToday = false // 标记已开始时开始日期是否与今天不同
                // isToday compares only the day-of-month numbers of the parsed start and now. It
                // stays false for a range that is not in progress.
                if (start.before(now) && end.after(now)) {
                    //已开始
                    isToday = now.get(Calendar.DAY_OF_MONTH) != start.get(Calendar.DAY_OF_MONTH)
                    start = now//用现在的时间代替返回的开始时间
                }
                // Computed after the replacement, so a range in progress yields 0 here.
                distanceToStartOfDays = TimeUtils.distanceOfDays(now, start)
                if (timeInfo.isAccuracy("MINUTE")) {
                    if (nowStart in 0.0F..6.0F) {//距离现在小于6小时，只显示时间类似计时
                        calculateAsTimePoint()
                    } else if (distanceToStartOfDays == 1) {
                        // Starting tomorrow: if it also ends tomorrow, the start date is kept only
                        // when a year differs from the current one; if it ends later, the text
                        // shows the tomorrow label, hLine, then the end date.
                        if (distanceToEndOfDays == 1) {
                            //延展到明天（零点以后）
                            showTomorrow()
                            commonTimeSlot()
                            if (!isDifferentYear()) {
                                //同年
                                clearStart()
                            }
                        } else {
                            showTomorrow(suffix = hLine)
                            commonTimeSlot()
                            clearStart()
                        }
                    } else if (distanceToStartOfDays == 0) {
                        if (distanceToEndOfDays == 0) {
                            // For a range in progress, start is now here. Otherwise start is still
                            // the parsed start, and a start at or before now whose end has already
                            // passed shows the full date and start time.
                            if (start.compareTo(now) <= 0) {
                                val endTime = end.time
                                if (now.time.time > endTime.time) {//同天，结束时间已过
                                    showStartMonth(".", FORMAT_02)
                                    showStartDay()
                                    showWeek()
                                    showStartHourMinute()
                                } else {
                                    showToDay()//同天，开始时间倒计时显示时间，
                                    // Times appear only when the range began on today's day of
                                    // month. The real start comes from getStartTimeMillis because
                                    // start now holds the current time. A range carried over from
                                    // an earlier day shows just the today label.
                                    if (!isToday) {
                                        showActualStartHourMinute(suffix = hLine)
                                        showEndHourMinute()
                                    }
                                }
                            } else {//开始时间大于现在
                                // Later today and more than six hours ahead, so the start is
                                // formatted as a point.
                                calculateAsTimePoint()
                            }
                        } else {
                            // Started or starting today and ending on a later day: the today
                            // label, hLine, then the end date.
                            showToDay(suffix = hLine)
                            commonTimeSlot()
                            clearStart()
                        }
                    } else {
                        commonTimeSlot()
                    }
                } else if (timeInfo.isAccuracy("DAY")) {
                    // A start distance of 0 or less covers ranges in progress, whose start was
                    // replaced by now.
                    if (distanceToStartOfDays <= 0 && distanceToEndOfDays > 0) {
                        showToDay(suffix = hLine)
                        commonTimeSlot()
                        clearStart()
                    } else if (distanceToStartOfDays <= 0 && distanceToEndOfDays == 0) {
                        showToDay()
                    } else if (distanceToStartOfDays == 1) {
                        if (distanceToEndOfDays == 1) {
                            // A one-day range tomorrow: the tomorrow label is joined to the
                            // weekday by separator, and the weekday gets no prefix of its own.
                            showTomorrow(suffix = separator)
                            showWeek(null)
                        } else {
                            showTomorrow(suffix = hLine)
                            commonTimeSlot()
                            clearStart()
                        }
                    } else {
                        commonTimeSlot()
                    }
                } else if (timeInfo.isAccuracy("MONTH")) {
                    commonTimeSlot()
                } else if (timeInfo.isAccuracy("YEAR")) {
                    commonTimeSlot()
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    //精简格式
    private fun startFormatSimple(timeInfo: ActivityTimeInfo) {
        // The short layout. A point shows today, tomorrow, or month and day with the weekday, then
        // the time. A single-day range shows the day label and, unless TimeUtils.isWholeDay holds,
        // start and end times. A multi-day range shows start and end month and day, and adds the
        // end year only when isDifferentYear. There is no timeList or YEAR_LONG handling here.
        try {
            start.time = TimeUtils.SDF_FULL.parse(timeInfo.startTime)
            timeInfoStart = start
            if (isTimePoint()) {
                val datesDiff = TimeUtils.distanceOfDays(now, start)
                when {
                    datesDiff == 0 -> {
                        showToDay()
                        showStartHourMinute()
                    }
                    datesDiff == 1 -> {
                        showTomorrow()
                        showStartHourMinute()
                    }
                    else -> {
                        // The prefix argument, a unit string resource, lands after the value, and
                        // FORMAT leaves the number unpadded.
                        showStartMonth(ResUtils.getString(R.string.month), FORMAT)
                        showStartDay(ResUtils.getString(R.string.day), FORMAT)
                        showWeek(space)
                        showStartHourMinute()
                    }
                }

            } else {
                end.time = TimeUtils.SDF_FULL.parse(timeInfo.endTime)
                // TimeUtils.distanceOfDays between start and end decides between the single-day
                // form and the two-date form.
                if (TimeUtils.distanceOfDays(start, end) == 0) {
                    val wholeDay = TimeUtils.isWholeDay(start, end)
                    distanceToEndOfDays = TimeUtils.distanceOfDays(now, end)
                    distanceToStartOfDays = TimeUtils.distanceOfDays(now, start)
                    when {
                        distanceToStartOfDays == 0 -> {
                            showToDay()
                        }
                        distanceToStartOfDays == 1 -> {
                            showTomorrow()
                        }
                        else -> {
                            showStartMonth(ResUtils.getString(R.string.month), FORMAT)
                            showStartDay(ResUtils.getString(R.string.day), FORMAT)
                        }
                    }
                    if (!wholeDay) {
                        // start is never replaced in this layout, so the actual start read from
                        // timeInfo matches the start Calendar.
                        showActualStartHourMinute(suffix = hLine)
                        showEndHourMinute()
                    }

                } else {
                    showStartMonth(ResUtils.getString(R.string.month), FORMAT)
                    showStartDay(ResUtils.getString(R.string.day), FORMAT)
                    if (isDifferentYear()) {
                        // hLine goes into the slot before the end year through the filed argument
                        // and separates the two dates.
                        showEndYear(ResUtils.getString(R.string.year), hLine, suffix = FORMAT)
                        showEndMonth(ResUtils.getString(R.string.month), suffix = FORMAT)
                        showEndDay(ResUtils.getString(R.string.day), FORMAT)
                    } else {
                        showEndMonth(ResUtils.getString(R.string.month), hLine, suffix = FORMAT)
                        showEndDay(ResUtils.getString(R.string.day), FORMAT)
                    }
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    //精简格式（带年份）
    private fun startFormatSimple1(timeInfo: ActivityTimeInfo) {
        // The dotted numeric layout with the start year always shown. A point gives year.month.day
        // and the time. A single-day range adds start and end times unless it covers the whole
        // day. A multi-day range joins the full start and end dates with hLine.
        try {
            start.time = TimeUtils.SDF_FULL.parse(timeInfo.startTime)

            timeInfoStart = start
            if (isTimePoint()) {
                showStartYear(".")
                showStartMonth(".", FORMAT_02)
                showStartDay(suffix = FORMAT_02)
                showStartHourMinute()
            } else {
                end.time = TimeUtils.SDF_FULL.parse(timeInfo.endTime)
                if (TimeUtils.distanceOfDays(start, end) == 0) {
                    val wholeDay = TimeUtils.isWholeDay(start, end)

                    showStartYear(".")
                    showStartMonth(".", FORMAT_02)
                    // The space after the day separates the date from any times that follow.
                    showStartDay(space, FORMAT_02)
                    if (!wholeDay) {
                        showActualStartHourMinute(suffix = hLine)
                        showEndHourMinute()
                    }

                } else {
                    showStartYear(".")
                    showStartMonth(".", FORMAT_02)
                    showStartDay(suffix = FORMAT_02)
                    showEndYear(".", hLine)
                    showEndMonth(".", suffix = FORMAT_02)
                    showEndDay(suffix = FORMAT_02)
                }
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }

    /**
     * 时间列表中取第一个晚于现在的时间点作为开始和结束时间
     */
    @Throws(ParseException::class)
    private fun checkTimeList(timeInfo: ActivityTimeInfo) {
        // With at least two entries, the first entry in list order that parses after the current
        // Date becomes both startTime and endTime, mutating the shared timeInfo. If none lies
        // ahead, the fields stay unchanged. A parse failure propagates as ParseException to
        // startFormat.
        val timeList = timeInfo.timeList
        if (timeList != null && timeList.isNotEmpty() && timeInfo.timeList.size >= 2) {
            val now = Date()
            for (timeTrim in timeList) {
                val parse = TimeUtils.SDF_FULL.parse(timeTrim)
                if (parse.after(now)) {
                    timeInfo.startTime = timeTrim
                    timeInfo.endTime = timeTrim
                    return
                }
            }
        }
    }

    /**
     * 跨年
     */
    private fun isDifferentYear(): Boolean {
        // True when either start or end falls outside the current year, not when they differ from
        // each other. For example, start and end both in year Y with now in Y+1 gives true.
        return start.get(Calendar.YEAR) != now.get(Calendar.YEAR) ||
                now.get(Calendar.YEAR) != end.get(Calendar.YEAR)
    }

    /**
     * 同年同月同日
     */
    private fun isSameDay(): Boolean {
        // Compares start with end; once start has been replaced by now, this compares now with
        // end.
        return start.get(Calendar.YEAR) == end.get(Calendar.YEAR)
                && start.get(Calendar.MONTH) == end.get(Calendar.MONTH)
                && start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 是否为时间点（没有结束时间或结束时间与开始时间相同）
     */
    private fun isTimePoint(): Boolean {
        // Reads the timeInfo strings, not the Calendars: an empty endTime or identical start and
        // end text means a point.
        return TextUtils.isEmpty(timeInfo.endTime) || timeInfo.startTime == timeInfo.endTime
    }

    /**
     * 只按开始时间作为时间点重新解析一次
     */
    private fun calculateAsTimePoint() {
        // Copies only accuracy and startTime and passes showNoDetail false, so the nested helper
        // formats the start alone and never adds the undetermined label. Its array replaces this
        // one entirely, discarding slots already written.
        val copy = ActivityTimeInfo()
        copy.accuracy = timeInfo.accuracy
        copy.startTime = timeInfo.startTime
        val helper = FeedTimeHelper(copy, false)
        timeArray = helper.timeArray
    }

    /**
     * 时间点拼装
     */
    private fun commonTimePoint() {
        // YEAR and MONTH add the undetermined label after separator. DAY and MINUTE omit the year
        // when the start is in the current year.
        if (timeInfo.isAccuracy("YEAR")) {
            //2018  开端
            showStartYear(ResUtils.getString(R.string.year))
            showNoDetail(separator)
        } else if (timeInfo.isAccuracy("MONTH")) {
            //2018 . 12  开端
            showStartYear(".")
            showStartMonth(ResUtils.getString(R.string.month), FORMAT)
            showNoDetail(separator)
        } else if (timeInfo.isAccuracy("DAY")) {
            //2018 . 12 . 16 周一 开端
            if (now.get(Calendar.YEAR) != start.get(Calendar.YEAR)) {
                showStartYear(".")
            }
            showStartMonth(".", FORMAT_02)
            showStartDay(suffix = FORMAT_02)
            showWeek()
        } else if (timeInfo.isAccuracy("MINUTE")) {
            //2018 . 12 . 16 周一 09:00 开端
            if (now.get(Calendar.YEAR) != start.get(Calendar.YEAR)) {
                showStartYear(".")
            }
            showStartMonth(".", FORMAT_02)
            showStartDay(suffix = FORMAT_02)
            showWeek()
            showStartHourMinute()
        }
    }

    /**
     * 时间段拼装
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun commonTimeSlot() {
        // YEAR and MONTH first restore start to the parsed start, since startFormat may have set
        // it to now. Every other accuracy takes the dotted branch: a same-day range shows its day,
        // times and weekday; otherwise the start day, hLine, then end month and day. Years are
        // added only when isDifferentYear, and the end year only when the days differ.
        if (timeInfo.isAccuracy("YEAR")) {
            //2018 - 2019  开端
            start = timeInfoStart
            showStartYear(ResUtils.getString(R.string.year) + hLine)
            showEndYear(ResUtils.getString(R.string.year))
            showNoDetail(separator)

        } else if (timeInfo.isAccuracy("MONTH")) {
            start = timeInfoStart
            if (isDifferentYear()) {
                //  2018 年 12 - 2019年  1 月  开端
                showStartYear(ResUtils.getString(R.string.year))
                showStartMonth(ResUtils.getString(R.string.month) + hLine, FORMAT)
                showEndYear(ResUtils.getString(R.string.year))
                showEndMonth(ResUtils.getString(R.string.month), suffix = FORMAT)
            } else {
                showStartMonth(ResUtils.getString(R.string.month) + hLine, FORMAT)
                showEndMonth(ResUtils.getString(R.string.month), suffix = FORMAT)
            }
            showNoDetail(separator)
        } else {
            var isSameDay = isSameDay()
            if (isDifferentYear()) {
                //2018.12.26 - 2019.01.16
                showStartYear(".")
                if (!isSameDay) {
                    showEndYear(".")
                }
            }
            showStartMonth(".", FORMAT_02)
            if (isSameDay) {
                showStartDay(suffix = FORMAT_02)
                showStartHourMinute(suffix = hLine)
                showEndHourMinute()
                showWeek()
            } else {
                showStartDay(hLine, FORMAT_02)
                showEndMonth(".", suffix = FORMAT_02)
                showEndDay(suffix = FORMAT_02)
            }
        }
    }

    /**
     * @param filed 从关联字符数组中找到目标字段，设置相应的值
     * @param value 显示的值
     * @param prefix 关联前缀
     * @param suffix 关联后缀
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun show(filed: Int, value: String, prefix: String? = null, suffix: String? = null) {
        // Writes all three slots, so a null prefix or suffix also erases what was there. filed
        // must lie between 1 and 40 to stay inside the 42-slot array.
        timeArray[filed - 1] = prefix
        timeArray[filed] = value
        timeArray[filed + 1] = suffix
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showLongYear(prefix: String? = null, suffix: String? = null) {
        // A blank or missing timeDesc falls back to R.string.open_year_round.
        var showText = timeInfo.timeDesc?.trim()
        if (TextUtils.isEmpty(showText)) {
            showText = ResUtils.getString(R.string.open_year_round)
        }
        show(LONG_YEAR, showText!!, prefix, suffix)
    }

    /**
     * 显示“今天”
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun showToDay(prefix: String? = null, suffix: String? = space) {
        show(TODAY, ResUtils.getString(R.string.today), prefix, suffix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showTomorrow(prefix: String? = null, suffix: String? = space) {
        show(TOMORROW, ResUtils.getString(R.string.tomorrow), prefix, suffix)
    }

    /**
     * In this and the other start and end date helpers, the prefix argument goes to the slot after
     * the value and suffix is the format pattern. showEndYear and showEndMonth put their filed
     * argument into the slot before the value.
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun showStartYear(prefix: String? = null, suffix: String = FORMAT) {
        show(START_YEAR, String.format(suffix, start.get(Calendar.YEAR)), null, prefix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showStartMonth(prefix: String? = null, suffix: String = FORMAT_02) {
        show(START_MONTH, String.format(suffix, start.get(Calendar.MONTH) + 1), null, prefix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showStartDay(prefix: String? = null, suffix: String = FORMAT_02) {
        show(START_DAY, String.format(suffix, start.get(Calendar.DAY_OF_MONTH)), null, prefix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showEndYear(prefix: String? = null, filed: String? = null, suffix: String = FORMAT) {
        show(END_YEAR, String.format(suffix, end.get(Calendar.YEAR)), filed, prefix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showEndMonth(prefix: String? = null, filed: String? = null, suffix: String = FORMAT_02) {
        show(END_MONTH, String.format(suffix, end.get(Calendar.MONTH) + 1), filed, prefix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showEndDay(prefix: String? = null, suffix: String = FORMAT_02) {
        show(END_DAY, String.format(suffix, end.get(Calendar.DAY_OF_MONTH)), null, prefix)
    }

    /**
     * 显示星期
     * @param prefix 不显示传null
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun showWeek(prefix: String? = separator, suffix: String? = null) {
        // DAY_OF_WEEK runs from 1 to 7, so subtracting one indexes the resource array from 0. It
        // reads start, which may already be now for a range in progress.
        show(WEEK, ResUtils.getArrayString(R.array.week_cn_name_short)[start.get(Calendar.DAY_OF_WEEK) - 1], prefix, suffix)
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showStartHourMinute(prefix: String? = space, suffix: String? = null) {
        // Does nothing unless accuracy equals MINUTE, ignoring case. The hour's suffix slot
        // carries the colon, and the slot just below START_MINUTE is left untouched.
        if (timeInfo.accuracy.equals("MINUTE", true)) {
            show(START_HOUR, String.format(FORMAT_02, start.get(Calendar.HOUR_OF_DAY)), prefix, ":")
            timeArray[START_MINUTE] = String.format(FORMAT_02, start.get(Calendar.MINUTE))
            timeArray[START_MINUTE + 1] = suffix
        }
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showActualStartHourMinute(prefix: String? = space, suffix: String? = null) {
        if (timeInfo.accuracy.equals("MINUTE", true)) {
            val startTime = Calendar.getInstance()
            startTime.timeInMillis = timeInfo.getStartTimeMillis()
            show(START_HOUR, String.format(FORMAT_02, startTime.get(Calendar.HOUR_OF_DAY)), prefix, ":")
            timeArray[START_MINUTE] = String.format(FORMAT_02, startTime.get(Calendar.MINUTE))
            timeArray[START_MINUTE + 1] = suffix
        }
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showEndHourMinute(prefix: String? = space, suffix: String? = "") {
        if (timeInfo.accuracy.equals("MINUTE", true)) {
            show(END_HOUR, String.format(FORMAT_02, end.get(Calendar.HOUR_OF_DAY)), prefix, ":")
            timeArray[END_MINUTE] = String.format(FORMAT_02, end.get(Calendar.MINUTE))
            timeArray[END_MINUTE + 1] = suffix
        }

    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showNoDetail(prefix: String? = space, suffix: String? = null) {
        // Skipped when the constructor flag is false, as in the nested helper built by
        // calculateAsTimePoint.
        if (showNoDetail) {
            show(NO_DETAIL, ResUtils.getString(R.string.time_to_determine), prefix, suffix)
        }
    }

    @Throws(IndexOutOfBoundsException::class)
    private fun showLunar(prefix: String? = space, suffix: String? = null) {
        if (timeInfo.isShowLunar) {
            // Converts start; in the time-point branch that calls it, start is still the parsed
            // start.
            show(LUNAR, TimeUtils.dateToLunarDateStr(start.time), prefix, suffix)
        }
    }


    /**
     * 重置
     */
    @Throws(IndexOutOfBoundsException::class)
    private fun clear(filed: Int) {
        // Mirrors show by nulling the prefix, value and suffix slots, so build skips them.
        timeArray[filed - 1] = null
        timeArray[filed] = null
        timeArray[filed + 1] = null
    }

    /**
     * 清除点时间段的开始时间显示
     */
    private fun clearStart() {
        // Used after a today or tomorrow label so that only the end date follows it; end fields
        // and times are kept.
        clear(START_YEAR)
        clear(START_MONTH)
        clear(START_DAY)
    }

    /**
     * 完整参数构建，开始时间全部，结束时间没有时，结束时间字段也显示
     */
    fun buildFull(): String {
        // Joins every non-null slot from 0 to 41 in order, suffixes included.
        return build()
    }

    /**
     * 默认格式构建
     * retainSuffix 为false时只拼接到最后一个有值的字段，不带其尾部
     */
    private fun build(retainSuffix: Boolean = true, buildFrom: Int = FLAG_START, buildTo: Int = FLAG_END): String {
        // With retainSuffix false, the scan runs down from buildTo + 1 to the last non-null value
        // slot and ends the output there, dropping that slot's suffix; if no value is found, it
        // ends at 1. Example: buildTo 40 starts at 41, skips 41, and takes 40 if NO_DETAIL is set;
        // otherwise it moves on to 37 (LUNAR) and so on.
        val builder = StringBuilder()
        var end = buildTo + 1
        if (!retainSuffix) {
            var findFiled = false
            if (end >= buildFrom) {
                for (i in end downTo buildFrom) {
                    //值所在的下标满足 (i - 1) % 3 == 0
                    if ((i - 1) % 3 == 0 && timeArray[i] != null) {
                        end = i
                        findFiled = true
                        break
                    }
                    if (i == buildFrom) {
                        break
                    }
                }
            }
            if (!findFiled) {
                end = 1
            }
        }
        // Starts at buildFrom - 1 so the first field's prefix slot is included.
        for (i in buildFrom - 1..end) {
            if (timeArray[i] != null) {
                builder.append(timeArray[i])
            }
        }
        return builder.toString()
    }


}
