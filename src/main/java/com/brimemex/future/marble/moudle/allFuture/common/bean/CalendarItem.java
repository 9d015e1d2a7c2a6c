package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.io.Serializable;

/**
 * One marked day of the calendar list: dateStr "yyyy-MM-dd", dateType the kind of day, desc its name.
 */
public class CalendarItem implements Serializable {
    private String dateStr;
    private int dateType;
    private String desc;

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
