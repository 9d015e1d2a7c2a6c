/*
 * Result wrapper holding one list of CalendarItem entries in festivalList, which stays null until
 * the setter is called.
 */
package com.brimemex.future.marble.moudle.allFuture.common.bean;

import java.util.List;

public class CalendarResult {

    private List<CalendarItem> festivalList;

    public List<CalendarItem> getFestivalList() {
        return festivalList;
    }

    public void setFestivalList(List<CalendarItem> festivalList) {
        this.festivalList = festivalList;
    }
}
