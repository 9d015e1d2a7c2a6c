/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a calendar view and its month views share: the range of months, the selection and its
 * mode, the schemes and festivals, the colors, and the listeners. Select modes: 0 default (a tap
 * selects), 1 single, 2 range, 3 multi.
 */
final class CalendarViewDelegate {

    private int mSelectMode;
    private int mWeekStart;
    private int mMinYear;
    private int mMinYearMonth;
    private int mMinYearDay = 1;
    private int mMaxYear;
    private int mMaxYearMonth;
    private int mMaxYearDay;
    private int mMinSelectRange = -1;
    private int mMaxSelectRange = -1;
    private int mMaxMultiSelectSize = Integer.MAX_VALUE;
    private Class<?> mMonthViewClass;
    private Class<?> mWeekBarClass;
    private boolean mMonthViewScrollable = true;
    private boolean mPreventLongPressedSelected;
    private boolean mSelectDefaultDate = true;
    private int mDefaultCalendarSelectDay;
    private final Calendar mCurrentDate;

    final int mCalendarItemHeight;
    final int mSelectedThemeColor;
    final int mSelectedTextColor;
    final int mCurDayTextColor;
    final int mCurMonthTextColor;
    final int mOtherMonthTextColor;
    final int mSchemeTextColor;
    final float mDayTextSize;
    final float mLunarTextSize;

    Calendar mSelectedCalendar;
    Calendar mIndexCalendar;
    Calendar mSelectedStartRangeCalendar;
    Calendar mSelectedEndRangeCalendar;
    final Map<String, Calendar> mSelectedCalendars = new HashMap<>();
    Map<String, Calendar> mSchemeDatesMap;
    Map<String, String> mSpecialFestivalDatesMap;
    int mCurrentMonthViewItem;

    CalendarView.OnInnerDateSelectedListener mInnerListener;
    CalendarView.OnCalendarInterceptListener mCalendarInterceptListener;
    CalendarView.OnCalendarSelectListener mCalendarSelectListener;
    CalendarView.OnCalendarRangeSelectListener mCalendarRangeSelectListener;
    CalendarView.OnCalendarMultiSelectListener mCalendarMultiSelectListener;
    CalendarView.OnCalendarLongClickListener mCalendarLongClickListener;
    CalendarView.OnMonthChangeListener mMonthChangeListener;
    CalendarView.OnYearChangeListener mYearChangeListener;
    CalendarView.OnWeekChangeListener mWeekChangeListener;
    CalendarView.OnViewChangeListener mViewChangeListener;
    CalendarView.OnYearViewChangeListener mYearViewChangeListener;

    CalendarViewDelegate(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        mMonthViewClass = classOf(array.getString(R.styleable.CalendarView_month_view), DefaultMonthView.class);
        mWeekBarClass = classOf(array.getString(R.styleable.CalendarView_week_bar_view), WeekBar.class);
        mWeekStart = array.getInt(R.styleable.CalendarView_week_start_with, 1);
        mSelectMode = array.getInt(R.styleable.CalendarView_select_mode, 0);
        mMinYear = array.getInt(R.styleable.CalendarView_min_year, 1971);
        mMinYearMonth = array.getInt(R.styleable.CalendarView_min_year_month, 1);
        mMaxYear = array.getInt(R.styleable.CalendarView_max_year, 2055);
        mMaxYearMonth = array.getInt(R.styleable.CalendarView_max_year_month, 12);
        mCalendarItemHeight = array.getDimensionPixelSize(R.styleable.CalendarView_calendar_height,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, context.getResources().getDisplayMetrics()));
        mSelectedThemeColor = array.getColor(R.styleable.CalendarView_selected_theme_color, 0xFF3975F6);
        mSelectedTextColor = array.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        mCurDayTextColor = array.getColor(R.styleable.CalendarView_current_day_text_color, 0xFF3975F6);
        mCurMonthTextColor = array.getColor(R.styleable.CalendarView_current_month_text_color, 0xFF333333);
        mOtherMonthTextColor = array.getColor(R.styleable.CalendarView_other_month_text_color, 0xFFCCCCCC);
        mSchemeTextColor = array.getColor(R.styleable.CalendarView_scheme_text_color, 0xFFFF4555);
        array.recycle();
        // Fixed at 16sp and 10sp in this stub. The library reads both sizes from the layout's day
        // and lunar text size attributes, with these values only as defaults.
        mDayTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        mLunarTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());
        mMaxYearDay = CalendarUtil.getMonthDaysCount(mMaxYear, mMaxYearMonth);
        mCurrentDate = createCurrentDate();
        mCurrentDate.setCurrentDay(true);
        mSelectedCalendar = createCurrentDate();
        mIndexCalendar = mSelectedCalendar;
        mCurrentMonthViewItem = (mCurrentDate.getYear() - mMinYear) * 12 + mCurrentDate.getMonth() - mMinYearMonth;
    }

    private static Class<?> classOf(String name, Class<?> fallback) {
        if (TextUtils.isEmpty(name)) {
            return fallback;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return fallback;
        }
    }

    /** Today, with its lunar name. */
    Calendar createCurrentDate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar calendar = CalendarUtil.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(true);
        LunarCalendar.setupLunarCalendar(calendar);
        return calendar;
    }

    Calendar getCurrentDay() {
        return mCurrentDate;
    }

    int getSelectMode() {
        return mSelectMode;
    }

    void setSelectMode(int selectMode) {
        mSelectMode = selectMode;
    }

    int getWeekStart() {
        return mWeekStart;
    }

    int getMinYear() {
        return mMinYear;
    }

    int getMinYearMonth() {
        return mMinYearMonth;
    }

    int getMaxYear() {
        return mMaxYear;
    }

    int getMaxYearMonth() {
        return mMaxYearMonth;
    }

    void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        mMinYear = minYear;
        mMinYearMonth = minYearMonth;
        mMinYearDay = minYearDay;
        mMaxYear = maxYear;
        mMaxYearMonth = maxYearMonth;
        mMaxYearDay = maxYearDay;
        mCurrentMonthViewItem = (mCurrentDate.getYear() - mMinYear) * 12 + mCurrentDate.getMonth() - mMinYearMonth;
    }

    Calendar getMinRangeCalendar() {
        return CalendarUtil.of(mMinYear, mMinYearMonth, mMinYearDay);
    }

    Calendar getMaxRangeCalendar() {
        return CalendarUtil.of(mMaxYear, mMaxYearMonth, mMaxYearDay);
    }

    int getMinSelectRange() {
        return mMinSelectRange;
    }

    int getMaxSelectRange() {
        return mMaxSelectRange;
    }

    void setSelectRange(int minRange, int maxRange) {
        mMinSelectRange = minRange;
        mMaxSelectRange = maxRange;
    }

    int getMaxMultiSelectSize() {
        return mMaxMultiSelectSize;
    }

    void setMaxMultiSelectSize(int maxMultiSelectSize) {
        mMaxMultiSelectSize = maxMultiSelectSize;
    }

    Class<?> getMonthViewClass() {
        return mMonthViewClass;
    }

    void setMonthViewClass(Class<?> monthViewClass) {
        mMonthViewClass = monthViewClass;
    }

    Class<?> getWeekBarClass() {
        return mWeekBarClass;
    }

    void setWeekViewClass(Class<?> weekBarClass) {
        mWeekBarClass = weekBarClass;
    }

    void setMonthViewScrollable(boolean monthViewScrollable) {
        mMonthViewScrollable = monthViewScrollable;
    }

    boolean isMonthViewScrollable() {
        return mMonthViewScrollable;
    }

    void setPreventLongPressedSelected(boolean preventLongPressedSelected) {
        mPreventLongPressedSelected = preventLongPressedSelected;
    }

    void setSelectDefaultDate(boolean selectDefaultDate) {
        mSelectDefaultDate = selectDefaultDate;
    }

    /** Which day of a month reached by paging is selected: 0 the 1st, else the day selected before. */
    void setDefaultCalendarSelectDay(int defaultCalendarSelectDay) {
        mDefaultCalendarSelectDay = defaultCalendarSelectDay;
    }

    int getDefaultCalendarSelectDay() {
        return mDefaultCalendarSelectDay;
    }

    /** Gives the selected day the scheme stored for it, if any. */
    void updateSelectCalendarScheme() {
        if (mSelectedCalendar == null) {
            return;
        }
        Calendar scheme = mSchemeDatesMap == null ? null : mSchemeDatesMap.get(mSelectedCalendar.toString());
        mSelectedCalendar.setScheme(scheme == null ? null : scheme.getScheme());
        mSelectedCalendar.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
    }

    void clearSelectedScheme() {
        if (mSelectedCalendar != null) {
            mSelectedCalendar.setScheme(null);
            mSelectedCalendar.setSchemeColor(0);
        }
    }

    /** Gives a day its stored scheme and festival. */
    void applySchemeAndFestival(Calendar calendar) {
        Calendar scheme = mSchemeDatesMap == null ? null : mSchemeDatesMap.get(calendar.toString());
        calendar.setScheme(scheme == null ? null : scheme.getScheme());
        calendar.setSchemeColor(scheme == null ? 0 : scheme.getSchemeColor());
        String festival = mSpecialFestivalDatesMap == null ? null : mSpecialFestivalDatesMap.get(calendar.toString());
        calendar.setSpecialFestival(festival == null ? "" : festival);
    }

    /** The days from the range start to its end, both included; empty without both ends. */
    List<Calendar> getSelectCalendarRange() {
        List<Calendar> range = new ArrayList<>();
        if (mSelectedStartRangeCalendar == null || mSelectedEndRangeCalendar == null) {
            return range;
        }
        int days = mSelectedEndRangeCalendar.differ(mSelectedStartRangeCalendar);
        for (int i = 0; i <= days; i++) {
            Calendar calendar = CalendarUtil.of(mSelectedStartRangeCalendar.getYear(),
                    mSelectedStartRangeCalendar.getMonth(), mSelectedStartRangeCalendar.getDay() + i);
            LunarCalendar.setupLunarCalendar(calendar);
            range.add(calendar);
        }
        return range;
    }
}
