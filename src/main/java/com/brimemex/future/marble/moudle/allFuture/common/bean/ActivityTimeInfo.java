/*
 * Serializable, cloneable holder for an activity's time window: start and end strings, an accuracy
 * label, an optional time list, weekend and lunar flags, and a description. Helpers test the
 * accuracy label and convert both time strings to milliseconds through TimeUtils, while equality
 * and hashing look at accuracy and start time only.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ActivityTimeInfo implements Serializable, Cloneable {
    private String accuracy;
    private String startTime;
    private String endTime;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    private List<String> timeList;
    private boolean weekend;
    private boolean showLunar = false;

    public List<String> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public boolean isShowLunar() {
        return showLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }

    private String timeDesc;

    public String getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        this.timeDesc = timeDesc;
    }

    /**
     * True only when accuracy is set and matches accuracyType ignoring case; a null accuracy gives
     * false instead of throwing.
     */
    public boolean isAccuracy(String accuracyType) {
        return accuracy != null && accuracy.equalsIgnoreCase(accuracyType);
    }

    /**
     * Accuracy "month" or "YEAR" in any case counts as not exact; null or any other label gives
     * false.
     */
    public boolean notExact() {
        return "MONTH".equalsIgnoreCase(accuracy) || "YEAR".equalsIgnoreCase(accuracy);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ActivityTimeInfo that = (ActivityTimeInfo) obj;
        return Objects.equals(accuracy, that.accuracy) &&
                Objects.equals(startTime, that.startTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accuracy, startTime);
    }

    public long getStartTimeMillis() {
        return TimeUtils.strToTimestamp(startTime, true);
    }

    public long getEndTimeMillis() {
        return TimeUtils.strToTimestamp(endTime, true);
    }
}
