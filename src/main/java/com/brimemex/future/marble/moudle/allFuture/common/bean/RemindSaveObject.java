/*
 * Adds what saving a reminder needs on top of RemindBase: title, a fixed time, a series flag, a
 * list of alert time codes, a custom time and a genre. RemindBean reads timeYearLong, timeCode and
 * genre to build its descriptions.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;
import java.util.List;

public class RemindSaveObject extends RemindBase implements Serializable {
    /**
     * RemindBean compares this with System.currentTimeMillis(), so it is epoch milliseconds. An
     * unset value of 0 counts as already past.
     */
    private long timeYearLong; // 提醒时间
    private String title; // 提醒名称
    private boolean series; // 是否系列

    /**
     * RemindBean treats null as having no alerts and reads the codes in list order, so the order
     * of this list decides which alert is described.
     */
    private List<Integer> timeCode;// 提醒代码集合
    private long customTime;// 自定义时间
    /**
     * RemindBean.getDesc() recognises "BIRTHDAY", "MEMORIAL" and "REMIND" here, and only after
     * remindType matched neither of its own cases.
     */
    private String genre; // 提醒的格式

    public long getCustomTime() {
        return customTime;
    }

    public void setCustomTime(long customTime) {
        this.customTime = customTime;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public long getTimeYearLong() {
        return timeYearLong;
    }

    public void setTimeYearLong(long timeYearLong) {
        this.timeYearLong = timeYearLong;
    }

    public boolean isSeries() {
        return series;
    }

    public void setSeries(boolean series) {
        this.series = series;
    }

    public List<Integer> getTimeCode() {
        return timeCode;
    }

    public void setTimeCode(List<Integer> timeCode) {
        this.timeCode = timeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
