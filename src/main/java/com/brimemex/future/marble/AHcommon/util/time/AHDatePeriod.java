/*
 * Pairs a start and end AHDate with a fallback description and renders them as year text for
 * display. Instances come only from the two with() factories, one of which converts an
 * AccuracyTime by copying its times, notes and description. The string formatters share
 * formatStartYearStr and formatEndYearStr, which treat year 0 as absent, add a BCE prefix or minus
 * sign and an optional year suffix, and attach the date's node. timeDesc is used only when both
 * sides render empty; getMapYear and formatSingleYear() each pick one year, trying the start
 * first.
 */
package com.brimemex.future.marble.AHcommon.util.time;

import android.text.TextUtils;

import com.bratelor.dls.marble.basesdk.utils.time.TimeUtils;
import com.brimemex.future.marble.moudle.net.bean.AccuracyTime;

import java.io.Serializable;

public class AHDatePeriod implements Serializable {
    private AHDate startDate;
    private AHDate endDate;
    /**
     * A period built from two dates keeps this empty string, so its fallback text is empty rather
     * than null.
     */
    private String timeDesc = "";

    private AHDatePeriod() {
    }

    public static AHDatePeriod with(AHDate startDate, AHDate endDate) {
        AHDatePeriod period = new AHDatePeriod();
        period.startDate = startDate;
        period.endDate = endDate;
        return period;
    }

    /**
     * A null argument gives a period whose dates are both null, so every string formatter returns
     * the empty timeDesc and getMapYear falls back.
     */
    public static AHDatePeriod with(AccuracyTime accuracyTime) {
        AHDatePeriod period = new AHDatePeriod();
        if (accuracyTime != null) {
            period.startDate = AHDate.with(accuracyTime.getStartTime());
            period.startDate.setNode(accuracyTime.getStartNote());
            period.endDate = AHDate.with(accuracyTime.getEndTime());
            period.endDate.setNode(accuracyTime.getEndNote());
            period.timeDesc = accuracyTime.getTimeDesc();
        }
        return period;
    }

    public String formatYearPeriod(boolean isCH, boolean isBce) {
        return formatYearPeriod(isCH, isBce, "~");
    }

    /**
     * Joins the start and end years with the separator; falls back to timeDesc when both are empty.
     */
    public String formatYearPeriod(boolean isCH, boolean isBce, String separator) {
        separator = TextUtils.isEmpty(separator) ? "~" : separator;
        String startTimeStr = formatStartYearStr(isCH, isBce);
        String endTimeStr = formatEndYearStr(isCH, isBce);
        // The separator is inserted only when both sides are non-empty. With start year -221, end
        // year 0 with node 至今, and isCH and isBce both true, this yields "公元前221年~至今". If only one
        // side renders, no separator appears.
        String joinStr = startTimeStr + (TextUtils.isEmpty(startTimeStr) || TextUtils.isEmpty(endTimeStr) ? "" : separator) + endTimeStr;
        return TextUtils.isEmpty(joinStr) ? timeDesc : joinStr;
    }

    /**
     * Prefers the start text, then the end text, then timeDesc, so a period with only an end year
     * shows that year alone.
     */
    public String formatSingleYear(boolean isCH, boolean isBce) {
        String value = "";
        String startTimeStr = formatStartYearStr(isCH, isBce);
        if (!TextUtils.isEmpty(startTimeStr)) {
            value = startTimeStr;
        } else {
            String endTimeStr = formatEndYearStr(isCH, isBce);
            value = TextUtils.isEmpty(endTimeStr) ? timeDesc : endTimeStr;
        }
        return value;
    }

    /**
     * Returns the start or end AHDate instance itself, not a copy, choosing the first one with a
     * non-zero year. It returns null when neither has one, even if a node is set.
     */
    public AHDate formatSingleYear() {
        AHDate dateYear = null;

        if(startDate != null && startDate.getYear() != 0){
            dateYear = startDate;
        } else if(endDate != null && endDate.getYear() != 0){
            dateYear = endDate;
        }

        return dateYear;
    }

    public String formatStartYearStr(boolean isCH, boolean isBce) {
        if (startDate != null) {
            String yearNum = "";
            if (startDate.getYear() != 0) {
                // Year zero means unknown and renders nothing. For year -44 with isBce and isCH
                // false the result is "-44"; with both true it is "公元前44年".
                yearNum = (startDate.getYear() < 0 ? (isBce ? "公元前" : "-") : "") + Math.abs(startDate.getYear()) + (isCH ? "年" : "");
            }
            // After a known year the node is appended in parentheses, as in "1990年(note)". With no
            // year, only the node 至今 is shown, on its own, and any other node is dropped.
            if (!TextUtils.isEmpty(startDate.getNode())) {
                boolean isEmpty = TextUtils.isEmpty(yearNum);
                if (!isEmpty) {
                    //如果公元年为空，则不拼接
                    yearNum += (isEmpty ? "" : "(") + startDate.getNode() + (isEmpty ? "" : ")");
                } else {
                    //如果公元年为空，只有在附注为"至今"的时候单独显示
                    if (startDate.getNode().equals("至今")) {
                        yearNum += startDate.getNode();
                    }
                }
            }
            return yearNum;
        }
        return "";
    }

    /**
     * Mirrors formatStartYearStr for the end date, with the same zero-year, prefix, suffix and
     * node rules.
     */
    public String formatEndYearStr(boolean isCH, boolean isBce) {
        if (endDate != null) {
            String yearNum = "";
            if (endDate.getYear() != 0) {
                yearNum = (endDate.getYear() < 0 ? (isBce ? "公元前" : "-") : "") + Math.abs(endDate.getYear()) + (isCH ? "年" : "");
            }
            if (!TextUtils.isEmpty(endDate.getNode())) {
                boolean isEmpty = TextUtils.isEmpty(yearNum);
                if (!isEmpty) {
                    yearNum += (isEmpty ? "" : "(") + endDate.getNode() + (isEmpty ? "" : ")");
                } else {
                    if (endDate.getNode().equals("至今")) {
                        yearNum += endDate.getNode();
                    }
                }
            }
            return yearNum;
        }
        return "";
    }

    public AHDate getStartDate() {
        return startDate;
    }

    public void setStartDate(AHDate startDate) {
        this.startDate = startDate;
    }

    public AHDate getEndDate() {
        return endDate;
    }

    public void setEndDate(AHDate endDate) {
        this.endDate = endDate;
    }

    /**
     * 时间向量获取年份
     */
    public static int getMapYear(AHDatePeriod vector) {
        // The value of TimeUtils.getCurrentYear() is returned when the period is null or neither
        // date has a non-zero year. Nodes such as 至今 are ignored here.
        int mapYear = TimeUtils.getCurrentYear();
        if (vector != null) {
            AHDate startDate = vector.getStartDate();
            AHDate endDate = vector.getEndDate();

            if(startDate != null && (startDate.getYear() != 0)){
                mapYear = startDate.getYear();
            } else if(endDate != null && endDate.getYear() != 0){
                mapYear = endDate.getYear();
            }

        }

        return mapYear;
    }
}
