/*
 * A single callback that receives an object and a long selected-time value.
 */
package com.brimemex.future.marble.moudle.allFuture.home.feed.calendarinterface;

public interface CalendarInterface {

    void onCalendarChanged(Object obj, long selectedTime);
}
