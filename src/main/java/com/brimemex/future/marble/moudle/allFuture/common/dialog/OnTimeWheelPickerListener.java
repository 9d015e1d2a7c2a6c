/*
 * Callback for a wheel-style date picker: a start date and an end month and day, plus optional
 * item-click and cancel hooks.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

/**
 * 滚轮选择时间回调
 *
 */
public interface OnTimeWheelPickerListener {

    /**
     * date picked
     */
    void onDateSelected(int startYear, int startMonth, int startDay, int endMonth, int endDay);

    default void onItemClick(){}

    default void onDateCancel(){
    }
}
