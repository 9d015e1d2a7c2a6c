/*
 * Holds a day-based page of activities: the current date with its previous and next dates, and a
 * list of per-day groups, each with a date, a count and a paged list of ActivityBean.
 * ResponseDataBean implements DisplayableItem, so a group can sit in one display list next to
 * other items of that type, such as TimeHeaderBean.
 */
package com.brimemex.future.marble.moudle.allFuture.home.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.PageObject;

import java.util.ArrayList;
import java.util.List;

public class DayActivityBean {

    /**
     * Starts as an empty list, so reading it before setResponseData never yields null.
     * setResponseData replaces it outright, and that includes null.
     */
    private List<ResponseDataBean> responseData = new ArrayList<>();

    public long getNextDate() {
        return nextDate;
    }

    public void setNextDate(long nextDate) {
        this.nextDate = nextDate;
    }

    public long getPreDate() {
        return preDate;
    }

    public void setPreDate(long preDate) {
        this.preDate = preDate;
    }

    public long getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(long currentDate) {
        this.currentDate = currentDate;
    }

    private long nextDate;
    private long preDate;
    private long currentDate;

    public List<ResponseDataBean> getResponseData() {
        return responseData;
    }

    public void setResponseData(List<ResponseDataBean> responseData) {
        this.responseData = responseData;
    }

    public static class ResponseDataBean implements DisplayableItem{
        public boolean isShowStartTimeline() {
            return showStartTimeline;
        }

        public void setShowStartTimeline(boolean showStartTimeline) {
            this.showStartTimeline = showStartTimeline;
        }

        /**
         * Defaults to true, so a group shows its start timeline unless a caller turns it off.
         */
        private boolean showStartTimeline = true;

        public long getCurrentDate() {
            return currentDate;
        }

        public void setCurrentDate(long currentDate) {
            this.currentDate = currentDate;
        }

        private long currentDate;

        public String getDateStr() {
            return dateStr;
        }

        public void setDateStr(String dateStr) {
            this.dateStr = dateStr;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public PageObject<ActivityBean> getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageObject<ActivityBean> pageInfo) {
            this.pageInfo = pageInfo;
        }

        private String dateStr;

        private int number;

        /**
         * Paging wrapper for this day's ActivityBean entries; it is null until set.
         */
        private PageObject<ActivityBean> pageInfo;
    }
}
