/*
 * Fetches one calendar entry by id, and subscribe hands the unwrapped data or the error message to
 * the dealer.
 */
package com.brimemex.future.marble.moudle.allFuture.common.model;

import com.brimemex.future.marble.moudle.allFuture.common.net.NetAPIs;

/**
 * 日历相关接口
 */
public class CalendarModel extends MyBaseModel {
    public void getCalendarInfo(int calendarId, NetResultDealer dealer) {
        subscribe(
                mRepositoryManager.obtainRetrofitService(NetAPIs.CommonAPI.class).getCalendarInfo(calendarId),
                dealer);
    }
}
