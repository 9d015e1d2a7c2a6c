/*
 * Shows one month per RecyclerView item and keeps the attached items in step with the selection
 * held in the shared CalendarViewDelegate, which setup must supply before any other method runs.
 * The scroll methods turn a year and month into an adapter position, record the chosen day in the
 * delegate, jump there and repaint. updateSelected is the shared repaint step that copies the
 * delegate's selected calendar into every attached month view.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CalendarMonthRecyclerView extends RecyclerView {

    private CalendarViewDelegate mDelegate;
    private CalendarMonthRecyclerViewAdapter adapter;

    public CalendarMonthRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CalendarMonthRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(CalendarViewDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Only views now attached to the layout manager are repainted; a month scrolled in later takes
     * the selection when the adapter binds it.
     */
    public void updateSelected() {
        final RecyclerView.LayoutManager layoutManager = getLayoutManager();
        for(int i = 0;i<layoutManager.getChildCount();i++) {
            final View view = layoutManager.getChildAt(i);
            final CalendarMonthRecyclerViewAdapter.MonthViewHolder viewHolder = (CalendarMonthRecyclerViewAdapter.MonthViewHolder)getChildViewHolder(view);
            if (viewHolder != null && viewHolder.getMonthView() != null) {
                final BaseMonthView baseView = viewHolder.getMonthView();
                baseView.setSelectedCalendar(mDelegate.mSelectedCalendar);
                baseView.invalidate();
            }
        }
    }

    /**
     * Clears nothing itself: it repaints from the delegate's mSelectedCalendar, so any cleared
     * value must already be stored there.
     */
    public void clearSingleSelect() {
        updateSelected();
    }

    public void clearMultiSelect() {

    }

    /**
     * Setting the adapter again drops every holder, so each month is made again with the new
     * class; the layout manager's saved state keeps the month in view.
     */
    public void updateMonthViewClass() {
        final Parcelable state = getLayoutManager().onSaveInstanceState();
        setAdapter(getAdapter());
        getLayoutManager().onRestoreInstanceState(state);
    }


    void scrollToCalendar(int year, int month, int day, boolean smoothScroll,
                          boolean invokeListener) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setCurrentDay(calendar.equals(mDelegate.getCurrentDay()));
        LunarCalendar.setupLunarCalendar(calendar);
        // The same Calendar object becomes both the index and the selected calendar, so a change
        // made through one is seen through the other.
        mDelegate.mIndexCalendar= calendar;
        mDelegate.mSelectedCalendar = calendar;
        mDelegate.updateSelectCalendarScheme();

        // Months count from the delegate's minimum year and month: with minimum 2020-03, the
        // target 2021-05 gives (2021-2020)*12+5-3 = 14, which the adapter binds back to 2021-05.
        int position = (calendar.getYear() - mDelegate.getMinYear()) * 12 + calendar.getMonth() - mDelegate.getMinYearMonth();
        scrollToPosition(position);
        // Only a view already tagged with this position gets the selection here; the
        // updateSelected call at the end repaints all attached months anyway.
        BaseMonthView baseView = findViewWithTag(position);
        if (baseView != null) {
            baseView.setSelectedCalendar( mDelegate.mIndexCalendar);
            baseView.invalidate();
        }

        // The public listener runs only when invokeListener is true, while the inner listener is
        // always told.
        if (mDelegate.mCalendarSelectListener != null && invokeListener) {
            mDelegate.mCalendarSelectListener.onCalendarSelect(calendar, false);
        }
        if (mDelegate.mInnerListener != null) {
            mDelegate.mInnerListener.onMonthDateSelected(calendar, false);
        }
        updateSelected();
    }


    /**
     * 日历滚动到今天
     */
    void scrollToCurrent(boolean smoothScroll) {

        int position = (mDelegate.getCurrentDay().getYear() - mDelegate.getMinYear()) * 12
                + mDelegate.getCurrentDay().getMonth() - mDelegate.getMinYearMonth();
        scrollToPosition(position);

        BaseMonthView baseView = findViewWithTag(position);
        if (baseView != null) {
            baseView.setSelectedCalendar(mDelegate.getCurrentDay());
            baseView.invalidate();
        }

        // Reports the delegate's stored selection, which this method leaves unchanged, and only
        // while this view is visible.
        if(mDelegate.mCalendarSelectListener!=null && getVisibility() == View.VISIBLE){
            mDelegate.mCalendarSelectListener.onCalendarSelect(mDelegate.mSelectedCalendar, false);
        }



    }

    void updateScheme() {
        // Each child's holder is cast and used without a null check, so every attached child must
        // be a MonthViewHolder with its month view set.
        for (int i = 0; i < getChildCount(); i++) {
            BaseMonthView view = ((CalendarMonthRecyclerViewAdapter.MonthViewHolder)getChildViewHolder(getChildAt(i))).getMonthView();
            view.update();
        }
    }



}
