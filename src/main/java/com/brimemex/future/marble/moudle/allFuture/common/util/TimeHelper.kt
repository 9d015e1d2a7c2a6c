/*
 * Turns server time strings, epoch seconds and ActivityTimeInfo records into display text. For
 * ActivityTimeInfo, the layout depends on the record's accuracy level and on whether it holds a
 * list of times, a single point or a start/end range; a range leaves out the end-date parts it
 * shares with the start. The other paths measure the gap to the current clock and give relative
 * text (seconds, minutes or hours ago, yesterday) or a date that drops the year when it is the
 * current year. The three SimpleDateFormat fields are single instances reused by every call.
 * Failed parses give fixed error text or return the input string.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util

import android.text.TextUtils
import com.bratelor.dls.marble.basesdk.utils.ResUtils
import com.brimemex.future.marble.R
import com.brimemex.future.marble.moudle.allFuture.common.bean.ActivityTimeInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeHelper {
    /**
     * Its output is split on "." by position, so the year, month and day are always at indexes 0,
     * 1 and 2.
     */
    private var simpleDFOfDay: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
    /**
     * Used only by communityFeedFormat; its fixed layout makes the last six characters a space
     * followed by HH:mm.
     */
    private var simpleDFOfMonthDay: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
    /**
     * Year and month only; used for the MONTH range start and for an end date in a different year.
     */
    private var simpleDFOfMonth: SimpleDateFormat = SimpleDateFormat("yyyy.MM", Locale.CHINA)


    /**
     * A non-empty timeList is rendered item by item. Otherwise YEAR_LONG gives a fixed text, and
     * otherwise startTime and endTime form a single point or a range. Any exception inside, such
     * as a failed parse, is caught and yields an error text.
     */
    fun startFormat(timeInfo: ActivityTimeInfo?): String {
        if (timeInfo == null) return "时间格式错误"
        val timeBuilder = StringBuilder()
        return try {
            // When timeList has entries, startTime and endTime are ignored entirely.
            if (timeInfo.timeList != null && timeInfo.timeList!!.size > 0) {
                var isFirst = true
                for (item in timeInfo.timeList!!) {
                    val date: Date = TimeUtils.SDF_FULL.parse(item)
                    val startTime: String = simpleDFOfDay.format(date)
                    // Splitting the yyyy.MM.dd text turns "2019.03.08" into ["2019", "03", "08"].
                    var dataList = startTime.split(".")
                    var startYear = dataList[0]
                    var startMouth = dataList[1]
                    // The separator goes before every item except the first, so n items get n-1
                    // separators.
                    if (isFirst) {
                        isFirst = false
                    } else {
                        timeBuilder.append("，")
                    }
                    // Accuracy is checked in the order YEAR, MONTH, DAY, MINUTE; an item that
                    // matches none adds no text, only its separator.
                    if (timeInfo.isAccuracy("YEAR")) {
                        timeBuilder.append(startYear)
                                .append(ResUtils.getString(R.string.year))
                                .append(" " + ResUtils.getString(R.string.time_to_determine))
                    } else if (timeInfo.isAccuracy("MONTH")) {
                        timeBuilder.append(startYear)
                                .append(".").append(startMouth)
                                .append(ResUtils.getString(R.string.month))
                                .append(" " + ResUtils.getString(R.string.time_to_determine))
                    } else if (timeInfo.isAccuracy("DAY")) {
                        timeBuilder.append(simpleDFOfDay.format(date))
                    } else if (timeInfo.isAccuracy("MINUTE")) {
                        timeBuilder.append(TimeUtils.SDF_DOT_MINUTE.format(date))
                    }
                }
                timeBuilder.toString()
            } else if (timeInfo.isAccuracy("YEAR_LONG")) {
                ResUtils.getString(R.string.open_year_round)
            } else {
                //开始时间
                val startDate: Date = TimeUtils.SDF_FULL.parse(timeInfo.startTime) ?: return "时间格式错误"
                //结束时间
                val endDate: Date = if (TextUtils.isEmpty(timeInfo.endTime)) startDate
                        else TimeUtils.SDF_FULL.parse(timeInfo.endTime) ?: return TimeUtils.SDF_DOT_MINUTE.format(startDate)
                // At this point endDate equals startDate when endTime is empty. An endTime that
                // parses to null has already returned the start alone in minute form.
                val endCalendar = Calendar.getInstance()
                endCalendar.time = endDate
                val endTime: String = TimeUtils.SDF_DOT_MINUTE.format(endDate)
                val endDateTime: String = simpleDFOfDay.format(endDate)
                var endDataList = endDateTime.split(".")
                var endYear = endDataList[0]
                var endMouth = endDataList[1]
                var endDay = endDataList[2]
                var endMouthDay: String = simpleDFOfMonth.format(endDate)
                // endCurrentTime is the text between the first "." and the first space of the
                // minute-form end. minuteAndSecond keeps that space together with everything after
                // it.
                var endCurrentTime = endTime.substring(endTime.indexOf(".") + 1, endTime.indexOf(" "))
                var minuteAndSecond = endTime.substring(endTime.indexOf(" "))

                // This is the range branch. It runs only when endTime is non-empty and differs
                // from startTime as a raw string, so two different strings for the same instant
                // still count as a range.
                if (!isTimePoint(timeInfo)) {
                    val startCalendar = Calendar.getInstance()
                    startCalendar.time = startDate
                    if (timeInfo.isAccuracy("MINUTE")) {
                        timeBuilder.append(TimeUtils.SDF_DOT_MINUTE.format(startDate))
                        // The end repeats less the more it shares with the start. On the same day
                        // only the clock part is appended. In the same year, endCurrentTime plus
                        // the clock is appended, whether or not the month matches. Across years
                        // the whole end is appended.
                        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                            if (startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
                                if (startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)) {
                                    timeBuilder.append(" - ").append(minuteAndSecond)
                                } else {
                                    //相同月份，不同日期
                                    timeBuilder.append(" - ").append(endCurrentTime).append(minuteAndSecond)
                                }
                            } else {
                                //相同年份，不同月份
                                timeBuilder.append(" - ").append(endCurrentTime).append(minuteAndSecond)
                            }
                        } else {
                            //不同年份 例如：2018.10.15 23:50 - 2019.11.19 23:50
                            timeBuilder.append(" - ").append(endTime)
                        }
                    } else if (timeInfo.isAccuracy("DAY")) {
                        //天精度
                        timeBuilder.append(simpleDFOfDay.format(startDate))
                        // For the same day nothing is appended, for the same year only
                        // endCurrentTime, and across years the full end, e.g. "2019.03.08 -
                        // 2020.01.02".
                        if (startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                            if (startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH)) {
                                if (startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH)) {
                                    //不处理
                                } else {
                                    timeBuilder.append(" - ").append(endCurrentTime)
                                }
                            } else {
                                timeBuilder.append(" - ").append(endCurrentTime)
                            }
                        } else {
                            timeBuilder.append(" - ").append(endYear).append(".").append(endMouth).append(".").append(endDay)
                        }
                    } else if (timeInfo.isAccuracy("MONTH")) {
                        timeBuilder.append(simpleDFOfMonth.format(startDate))
                        // Across years the full yyyy.MM end is appended. Within one year only the
                        // end month number is appended, e.g. "2019.03 - 05".
                        if (startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                            timeBuilder.append(" - ").append(endMouthDay)
                        } else {
                            timeBuilder.append(" - ").append(endMouth)
                        }
                    } else if (timeInfo.isAccuracy("YEAR")) {
                        // Only an end year that differs is appended, followed by the
                        // time_to_determine string; the same year gives just the year number.
                        timeBuilder.append(startCalendar.get(Calendar.YEAR))
                        if (startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                            timeBuilder.append(" - ").append(endCalendar.get(Calendar.YEAR))
                                    .append(" " + ResUtils.getString(R.string.time_to_determine))
                        }
                    }
                    timeBuilder.toString()
                } else {
                    //时间点
                    if (timeInfo.isAccuracy("MINUTE")) {
                        // This is the point branch. endDate here comes from the same string as
                        // startDate, so MONTH and YEAR, which read endYear and endMouth, describe
                        // the start date too.
                        TimeUtils.SDF_DOT_MINUTE.format(startDate)
                    } else if (timeInfo.isAccuracy("DAY")) {
                        simpleDFOfDay.format(startDate)
                    } else if (timeInfo.isAccuracy("MONTH")) {
                        //yyyy年MM月
                        timeBuilder.append(endYear).append(ResUtils.getString(R.string.year)).append(endMouth).append(ResUtils.getString(R.string.month))
                                .append(" " + ResUtils.getString(R.string.time_to_determine)).toString()
                    } else if (timeInfo.isAccuracy("YEAR")) {
                        timeBuilder.append(endYear).append(ResUtils.getString(R.string.year))
                                .append(" " + ResUtils.getString(R.string.time_to_determine)).toString()
                    } else {
                        // An accuracy that matches none of the four falls back to the minute-form
                        // end text.
                        endTime
                    }
                }
            }
        } catch (e: Exception) {
            // Any parse or split failure in the branches above ends here, and the caller receives
            // a text instead of an exception.
            e.printStackTrace()
            "时间格式解析出错"
        }
    }

    /**
     * True when there is no end or when the end string is identical to the start string.
     */
    private fun isTimePoint(timeInfo: ActivityTimeInfo): Boolean {
        return TextUtils.isEmpty(timeInfo.endTime) || timeInfo.startTime == timeInfo.endTime
    }

    /*
     * 根据时间展示活动开始时间
     */
    fun startFormat(timeInfo: String): String {
        // A string that SDF_FULL parses to null is returned unchanged; a thrown parse error gives
        // the error text.
        return try {
            startFormat(TimeUtils.SDF_FULL.parse(timeInfo)
                    ?: return timeInfo, timeInfo)
        } catch (e: Exception) {
            "时间格式错误"
        }
    }

    fun startFormat(time: Long): String {
        // Zero counts as missing. The input is in seconds: 1500000000 becomes 1500000000000 ms.
        if (time == 0L) return "时间格式错误"
        val date = Date(time * 1000)
        // This full-format text is what the private overload returns when the time lies in the
        // future.
        val defaultValue = TimeUtils.SDF_FULL.format(date)
        return startFormat(date, defaultValue)
    }

    /*
    * 判定时间是否是当天或者昨天
    * 1. 今天： 显示展示时间：hh:mm
    * 2. 昨天： 显示展示时间：昨天 hh:mm
    * 3. 今年： 显示02.24 hh:mm
    * 4. 非今年 显示完整年 ： 2018.02.24 hh:mm
    * */
    private fun startFormat(startTime: Date, defaultTime: String): String {
        val timeBuilder = StringBuilder()
        // This is the minute-form text of startTime; the branches below cut their output from it
        // at "." and at the space.
        val currentRowYear = TimeUtils.SDF_DOT_MINUTE.format(startTime)

        val startCalendar = Calendar.getInstance()
        val currentCalendar = Calendar.getInstance()

        //设置开始时间
        startCalendar.time = startTime

        // Calendar compares by instant, so a start later than now is not turned into relative text
        // and gets defaultTime instead.
        if (startCalendar > currentCalendar) {
            return defaultTime
        }

        // The same year and day of year means today, so only the text after the last space is
        // kept.
        if (startCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                && startCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
            return timeBuilder.append(currentRowYear.substring(currentRowYear.lastIndexOf(" ") + 1)).toString()
        }

        // A distance of exactly one day from TimeUtils.distanceOfDays gives the yesterday prefix
        // plus the clock. Otherwise a current-year date drops everything up to and including the
        // first ".", and older dates keep the full text.
        return if (TimeUtils.distanceOfDays(startCalendar, currentCalendar) == 1) {
            //如果相差一天，
            timeBuilder.append(ResUtils.getString(R.string.yesterday))
                    .append(" ").append(currentRowYear.substring(currentRowYear.lastIndexOf(" ") + 1)).toString()
        } else {
            //判定是否是当前年
            if (TimeUtils.isCurrentYear(startCalendar.get(Calendar.YEAR))) {
                timeBuilder.append(currentRowYear.substring(currentRowYear.indexOf(".") + 1)).toString()
            } else {
                timeBuilder.append(currentRowYear).toString()
            }
        }
    }

    /**
     * 根据时间展示
     * 1. 1分钟内： 显示 xx秒前
     * 2. 1小时内： 显示 xx分钟前
     * 3. 1天以内： 显示 xx小时前
     * 4. 大于1天
     *  4.1  相差1天： 显示 昨天
     *  4.2  相差2、3天： 显示 x天前
     *  4.3  今年： 显示 MM.dd
     *  4.4  非今年 显示完整年 ： yyyy.MM.dd
     */
    fun format(time: String): String {
        val timeBuilder = StringBuilder()
        // Unparsable input, and input in the future, are both returned unchanged.
        val date: Date = TimeUtils.SDF_FULL.parse(time)
                ?: return time
        val startCalendar = Calendar.getInstance()
        startCalendar.time = date
        val currentRowYear: String = simpleDFOfDay.format(date)
        val timeDifValue = currentRowYear
        val currentCalendar = Calendar.getInstance()

        if (startCalendar > currentCalendar) {
            return time
        }
        // The gap is in ms and is bucketed with integer division. For example, 150000 ms is past
        // ONE_MINUTE and under ONE_HOUR, so it gives 150000 / 60000 = 2 minutes.
        val timeDif = (currentCalendar.timeInMillis - startCalendar.timeInMillis)
        // A gap under 60000 ms is shown in seconds, so 59999 ms gives 59.
        if (timeDif < ONE_MINUTE) {
            //xx 秒前
            timeBuilder.append(ResUtils.getString(R.string.all_future_second_ago, timeDif / 1000))
        } else if (timeDif < ONE_HOUR) {
            //xx 分钟前
            timeBuilder.append(ResUtils.getString(R.string.minutesAgo, timeDif / ONE_MINUTE))
        } else if (timeDif < ONE_DAY) {
            //xx 小时前
            timeBuilder.append(ResUtils.getString(R.string.hoursAgo, timeDif / ONE_HOUR))
        } else {
            //超过一天的条件的时间  昨天，前天，。。。
            var timeDifDays = TimeUtils.distanceOfDays(startCalendar, currentCalendar)
            // This is reached only when the gap is at least ONE_DAY, and the day count then comes
            // from TimeUtils.distanceOfDays rather than from timeDif.
            if (timeDifDays == 1) {
                timeBuilder.append(ResUtils.getString(R.string.yesterday))
            } else if (timeDifDays == 2 || timeDifDays == 3) {
                //x 天前
                timeBuilder.append(ResUtils.getString(R.string.all_future_day_ago, timeDifDays))
            } else {
                //判定是否是目前的年
                if (startCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                    // The same year drops the year and its dot, so "2019.03.08" becomes "03.08".
                    timeBuilder.append(timeDifValue.substring(timeDifValue.indexOf(".") + 1))
                } else {
                    timeBuilder.append(timeDifValue)
                }
            }
        }

        return timeBuilder.toString()
    }

    /**
     * 部落feed时间展示
     * 1. 1分钟内： 显示 xx秒前
     * 2. 1小时内： 显示 xx分钟前
     * 3. 1天以内： 显示 xx小时前
     * 4. 大于1天
     *  4.1  相差1天： 显示 昨天 12:08
     *  4.2  今年： 显示 MM.dd hh:mm
     *  4.3  非今年 显示完整年 ： yyyy.MM.dd hh:mm
     */
    fun communityFeedFormat(time: String): String {
        val timeBuilder = StringBuilder()
        val date: Date = TimeUtils.SDF_FULL.parse(time)
                ?: return time
        val startCalendar = Calendar.getInstance()
        startCalendar.time = date
        val currentRowYear: String = simpleDFOfDay.format(date)
        val currentCalendar = Calendar.getInstance()

        if (startCalendar > currentCalendar) {
            return time
        }
        // These are the same buckets as in format(), but beyond a day the text also carries the
        // clock time and there is no "x days ago" step.
        val timeDif = (currentCalendar.timeInMillis - startCalendar.timeInMillis)
        if (timeDif < ONE_MINUTE) {
            //xx 秒前
            timeBuilder.append(ResUtils.getString(R.string.all_future_second_ago, timeDif / 1000))
        } else if (timeDif < ONE_HOUR) {
            //xx 分钟前
            timeBuilder.append(ResUtils.getString(R.string.minutesAgo, timeDif / ONE_MINUTE))
        } else if (timeDif < ONE_DAY) {
            //xx 小时前
            timeBuilder.append(ResUtils.getString(R.string.hoursAgo, timeDif / ONE_HOUR))
        } else {
            var timeDifDays = TimeUtils.distanceOfDays(startCalendar, currentCalendar)
            // takeLast(6) on "2019.03.08 14:05" gives " 14:05", leading space included.
            var currentRowYearMouthDay: String = simpleDFOfMonthDay.format(date)
            if (timeDifDays == 1) {
                //显示昨天
                timeBuilder.append(ResUtils.getString(R.string.yesterday)).append(currentRowYearMouthDay.takeLast(6))
            } else {
                if (startCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                    // The dot index is read from currentRowYear, the yyyy.MM.dd text of the same
                    // date. With a four-digit year both strings share the prefix, so the cut gives
                    // "03.08 14:05".
                    timeBuilder.append(currentRowYearMouthDay.substring(currentRowYear.indexOf(".") + 1))
                } else {
                    timeBuilder.append(currentRowYearMouthDay)
                }
            }
        }
        return timeBuilder.toString()
    }

    /**
     * These are millisecond spans: 3,600,000 for an hour, 60,000 for a minute and 86,400,000 for a
     * day.
     */
    private const val ONE_HOUR = 60 * 1000 * 60L
    private const val ONE_MINUTE = 60 * 1000L
    private const val ONE_DAY = 24 * 60 * 60 * 1000L

}
