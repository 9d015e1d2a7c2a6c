/*
 * Shows a vertically scrolling list of months under a week header bar, with one
 * CalendarViewDelegate holding the configuration, selection state and listeners that all parts
 * share. The constructor creates the delegate from the XML attributes and then inflates the
 * layout. It builds the week bar by reflection and installs an inner listener that records
 * month-date selections in the delegate. It then gives the delegate to the month RecyclerView,
 * attaches a vertical layout manager and adapter, and jumps to the delegate's current month item.
 * Most public methods write to the delegate and then ask the month list to refresh or scroll. Date
 * and range setters first check validity, the delegate's allowed range and any intercept listener,
 * and compare select modes as integers: range methods need 2, single mode is 1 and multi mode is
 * 3.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CalendarRvView extends FrameLayout {

    /**
     * Month list; every visual refresh and scroll in this class goes through it after the delegate
     * has been updated.
     */
    private CalendarMonthRecyclerView mMonthPager;

    /**
     * Built from the XML attributes before init runs, because init reads the week bar class, the
     * week start and the current month item from it.
     */
    private final CalendarViewDelegate mDelegate;

    private WeekBar mWeekBar;

    /**
     * Optional; it receives only click-driven selections, as epoch milliseconds.
     */
    private CalendarRvViewDateSelectListener dateSelectListener;

    public CalendarRvView(Context context) {
        this(context, null);
    }

    public CalendarRvView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new CalendarViewDelegate(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Attaches to this frame; the layout must contain frameContent and rv_month, or the later
        // calls on them throw a NullPointerException.
        LayoutInflater.from(context).inflate(R.layout.cv_layout_calendar_rv_view, this, true);
        LinearLayout frameContent = findViewById(R.id.frameContent);
        mMonthPager = findViewById(R.id.rv_month);
        try {
            // The week bar class needs a public constructor taking a Context; a missing
            // constructor, a failing constructor or a class that is not a WeekBar is rethrown as
            // IllegalStateException.
            Constructor constructor =
                    mDelegate.getWeekBarClass().getConstructor(Context.class);
            mWeekBar = (WeekBar) constructor.newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException("Unable to create week bar", e);
        }
        // Index 0 puts the week bar ahead of the month list inside the LinearLayout.
        frameContent.addView(mWeekBar, 0);
        // The bar gets the delegate before it is told the week start, so it can read its settings.
        mWeekBar.setup(mDelegate);
        mWeekBar.onWeekStartChange(mDelegate.getWeekStart());

        // Replaces whatever inner listener the delegate held; month views report selections
        // through it.
        mDelegate.mInnerListener = new CalendarView.OnInnerDateSelectedListener() {
            @Override
            public void onMonthDateSelected(Calendar calendar, boolean isClick) {
                Log.d("CalendarRvView:", "month date selected month=" + calendar.getMonth() + " date=" + calendar.getDay());
                // The index date follows every reported date, whether or not it came from a click.
                mDelegate.mIndexCalendar = calendar;
                // In mode 0 any reported date becomes the selection; in other modes only a click
                // does. For example, in mode 1 with isClick false, only the index date moves.
                if (mDelegate.getSelectMode() == 0 || isClick) {
                    mDelegate.mSelectedCalendar = calendar;
                }
                mMonthPager.updateSelected();

                // Programmatic selections do not notify the external listener, so it hears only
                // taps.
                if (dateSelectListener != null && isClick) {
                    dateSelectListener.onDateSelected(calendar.getTimeInMillis());
                }
            }

            // Week-date selections are ignored here because this view has no week pager.
            @Override
            public void onWeekDateSelected(Calendar calendar, boolean isClick) {
            }
        };
        // The list gets the delegate before the adapter is attached and before the first scroll.
        mMonthPager.setup(mDelegate);
        mMonthPager.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mMonthPager.setAdapter(new CalendarMonthRecyclerViewAdapter(getContext(), mDelegate));
        // mCurrentMonthViewItem is used as an adapter position; this first jump is not animated.
        mMonthPager.scrollToPosition(mDelegate.mCurrentMonthViewItem);
    }

    /**
     * False when there is no delegate or when the date falls outside the delegate's min/max range.
     */
    protected final boolean isInRange(Calendar calendar) {
        return mDelegate != null && CalendarUtil.isCalendarInRange(calendar, mDelegate);
    }

    /**
     * 今天
     *
     * @return 今天
     */
    public int getCurDay() {
        return mDelegate.getCurrentDay().getDay();
    }

    /**
     * 本月
     *
     * @return 本月
     */
    public int getCurMonth() {
        return mDelegate.getCurrentDay().getMonth();
    }

    /**
     * 今年
     *
     * @return 今年
     */
    public int getCurYear() {
        return mDelegate.getCurrentDay().getYear();
    }

    /**
     * Jumps to today without animation.
     */
    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    /**
     * Order matters: range check, then intercept check, then selection update, scheme refresh and
     * scroll.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        if (!isInRange(mDelegate.getCurrentDay())) {
            return;
        }
        Calendar curr = mDelegate.createCurrentDate();
        if (mDelegate.mCalendarInterceptListener != null &&
                mDelegate.mCalendarInterceptListener.onCalendarIntercept(curr)) {
            // An intercepted today is reported as a non-click intercept, and the selection and
            // scroll position stay as they were.
            mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(curr, false);
            return;
        }
        mDelegate.mSelectedCalendar = mDelegate.createCurrentDate();
        // Selected and index dates end up as the same object.
        mDelegate.mIndexCalendar = mDelegate.mSelectedCalendar;
        //更新标记，滚动到今天
        mDelegate.updateSelectCalendarScheme();
        // The delegate already holds the new selection when the list scrolls, so the list can
        // highlight it.
        mMonthPager.scrollToCurrent(smoothScroll);
    }


    /**
     * 跳转到选择的日期，小心使用
     *
     * */
    public void scrollToSelectCalendar() {
        // Needs an existing selection that Calendar reports as available; it jumps without
        // animation and with invoke set to true.
        if (mDelegate.mSelectedCalendar == null || !mDelegate.mSelectedCalendar.isAvailable()) {
            return;
        }
        scrollToCalendar(mDelegate.mSelectedCalendar.getYear(), mDelegate.mSelectedCalendar.getMonth(), mDelegate.mSelectedCalendar.getDay(), false, true);
    }


    /**
     * 跳转到日期
     *
     * @param year  年份
     * @param month 月份
     * @param day   天
     */
    public void scrollToCalendar(int year, int month, int day) {
        // Shorthand for no animation and invoke set to true.
        scrollToCalendar(year, month, day, false, true);
    }

    /**
     * 跳转到日期
     *
     * @param year         年份
     * @param month        月份
     * @param day          天
     * @param smoothScroll 是否平滑滚动
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        scrollToCalendar(year, month, day, smoothScroll, true);
    }

    /**
     * 跳转到日期
     *
     * @param year         年份
     * @param month        月份
     * @param day          天
     * @param smoothScroll 是否平滑滚动
     * @param invoke       是否回调
     */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invoke) {
        // The temporary Calendar is used only for the checks; the month list receives the raw
        // year, month and day values.
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // Dates that Calendar reports as unavailable are dropped silently, as are dates outside
        // the allowed range.
        if (!calendar.isAvailable()) {
            return;
        }
        if (!isInRange(calendar)) {
            return;
        }

        // Same intercept rule as scrollToCurrent: the intercept is reported as a non-click and no
        // scroll happens.
        if (mDelegate.mCalendarInterceptListener != null &&
                mDelegate.mCalendarInterceptListener.onCalendarIntercept(calendar)) {
            mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(calendar, false);
            return;
        }
        // The invoke flag is passed through to the list unchanged.
        mMonthPager.scrollToCalendar(year, month, day, smoothScroll, invoke);
    }

    /**
     * 设置月份视图是否可滚动
     *
     * @param monthViewScrollable 是否可滚动
     */
    public final void setMonthViewScrollable(boolean monthViewScrollable) {
        mDelegate.setMonthViewScrollable(monthViewScrollable);
    }

    /**
     * 设置切换月份的时候日期默认选择方式
     */
    public final void setDefaultMonthViewSelectDay() {
        // Stores mode 0 for the day picked when the shown month changes.
        mDelegate.setDefaultCalendarSelectDay(0);
    }

    /**
     * 设置切换月份的时候日期选择上一个月同天
     */
    public final void setLastMonthViewSelectDay() {
        // Stores mode 1: the same day as in the previous month.
        mDelegate.setDefaultCalendarSelectDay(1);
    }

    /**
     * 设置跳转月份的时候日期选择上一个月同天，忽略当前天
     */
    public final void setLastMonthViewSelectDayIgnoreCurrent() {
        // Stores mode 2: the previous month's day, ignoring the current day.
        mDelegate.setDefaultCalendarSelectDay(2);
    }

    /**
     * 清除单选模式下的选择项
     */
    public final void clearSingleSelect() {
        // Delegate state is cleared first so the list redraws without the old selection.
        mDelegate.mSelectedCalendar = null;
        mMonthPager.clearSingleSelect();
    }

    /**
     * 清除多选模式下的选择项
     */
    public final void clearMultiSelect() {
        // mSelectedCalendars is a map keyed by date; it is emptied before the list redraws.
        mDelegate.mSelectedCalendars.clear();
        mMonthPager.clearMultiSelect();
    }

    /**
     * 获取多选日期
     *
     * @return 多选日期
     */
    public final List<Calendar> getMultiSelectCalendars() {
        // Always returns a new list, so callers may change it; its Calendar elements are the same
        // objects the delegate holds.
        List<Calendar> mTempMultiSelectCalendars = new ArrayList<>();
        if (mDelegate.mSelectedCalendars.size() == 0) {
            return mTempMultiSelectCalendars;
        }
        mTempMultiSelectCalendars.addAll(mDelegate.mSelectedCalendars.values());
        // Sorted by Calendar's natural order, which makes the result independent of the map's
        // iteration order.
        Collections.sort(mTempMultiSelectCalendars);
        return mTempMultiSelectCalendars;
    }

    /**
     * 获取选择的日期范围
     *
     * @return 范围结果
     */
    public final List<Calendar> getSelectCalendarRange() {

        return mDelegate.getSelectCalendarRange();
    }

    /**
     * 设置自定义日视图
     *
     * @param clazz 日视图
     */
    public final void setMonthView(Class<?> clazz) {
        // Null or the class already in use is ignored, which avoids rebuilding the months for
        // nothing.
        if (clazz == null) {
            return;
        }

        if (mDelegate.getMonthViewClass().equals(clazz)) {
            return;
        }
        mDelegate.setMonthViewClass(clazz);
        // Tells the list to recreate its month views with the new class.
        mMonthPager.updateMonthViewClass();
    }

    /**
     * 设置自定义周视图
     *
     * @param clazz 周视图
     */
    public final void setWeekView(Class<?> clazz) {
        if (clazz == null) {
            return;
        }
        if (mDelegate.getWeekBarClass().equals(clazz)) {
            return;
        }
        // Only stored in the delegate; this view triggers no redraw for it.
        mDelegate.setWeekViewClass(clazz);
    }


    /**
     * 设置是否选择默认日期
     *
     * @param defaultDate 是否
     */
    public void setSelectDefaultDate(boolean defaultDate) {
        mDelegate.setSelectDefaultDate(defaultDate);
    }

    /**
     * 设置日历拦截事件，常用于动态设置不可用的日期
     *
     * @param calendarInterceptListener 监听
     */
    public final void setOnCalendarInterceptListener(CalendarView.OnCalendarInterceptListener calendarInterceptListener) {
        // Null clears the interceptor and returns. A non-null listener in mode 0 is ignored and
        // any earlier interceptor stays in place.
        if (calendarInterceptListener == null) {
            mDelegate.mCalendarInterceptListener = null;
        }
        if (calendarInterceptListener == null || mDelegate.getSelectMode() == 0) {
            return;
        }
        mDelegate.mCalendarInterceptListener = calendarInterceptListener;
        // The current selection is tested right away, and it may be null here, so the listener
        // must accept null.
        if (!calendarInterceptListener.onCalendarIntercept(mDelegate.mSelectedCalendar)) {
            return;
        }
        // An intercepted current selection is replaced by an empty Calendar rather than null.
        mDelegate.mSelectedCalendar = new Calendar();
    }

    /**
     * 设置年份选择变化监听器
     *
     * @param onYearChangeListener 监听器
     */
    public void setOnYearChangeListener(CalendarView.OnYearChangeListener onYearChangeListener) {
        // Plain setters from here on store the listener in the delegate, where the month views
        // read it.
        mDelegate.mYearChangeListener = onYearChangeListener;
    }

    /**
     * 设置月份选择变化监听器
     *
     * @param onMonthChangeListener 监听器
     */
    public void setOnMonthChangeListener(CalendarView.OnMonthChangeListener onMonthChangeListener) {
        mDelegate.mMonthChangeListener = onMonthChangeListener;
    }

    /**
     * 设置周视图发生变化
     *
     * @param onWeekChangeListener 监听器
     */
    public void setOnWeekChangeListener(CalendarView.OnWeekChangeListener onWeekChangeListener) {
        mDelegate.mWeekChangeListener = onWeekChangeListener;
    }

    /**
     * 设置日历项被选择的监听器
     * 对于单选模式，也可使用 {@link #setDateSelectListener(CalendarRvView.CalendarRvViewDateSelectListener)}
     *
     * @param calendarSelectListener 监听器
     */
    public void setOnCalendarSelectListener(CalendarView.OnCalendarSelectListener calendarSelectListener) {
        // The listener is stored even when it is null; only in mode 0 with an in-range selection
        // is the selection's scheme refreshed.
        mDelegate.mCalendarSelectListener = calendarSelectListener;
        if (mDelegate.mCalendarSelectListener == null) {
            return;
        }
        if (mDelegate.getSelectMode() != 0) {
            return;
        }
        if (!isInRange(mDelegate.mSelectedCalendar)) {
            return;
        }
        mDelegate.updateSelectCalendarScheme();
    }

    /**
     * 设置日历范围选择监听器
     *
     * @param calendarRangeSelectListener 监听器
     */
    public final void setOnCalendarRangeSelectListener(CalendarView.OnCalendarRangeSelectListener calendarRangeSelectListener) {
        mDelegate.mCalendarRangeSelectListener = calendarRangeSelectListener;
    }

    /**
     * 设置多选监听器
     *
     * @param calendarMultiSelectListener 监听器
     */
    public final void setOnCalendarMultiSelectListener(CalendarView.OnCalendarMultiSelectListener calendarMultiSelectListener) {
        mDelegate.mCalendarMultiSelectListener = calendarMultiSelectListener;
    }

    /**
     * 设置日历选择范围，最小值大于最大值时忽略
     *
     * @param min 最小范围
     * @param max 最大范围
     */
    public final void setSelectRange(int min, int max) {
        // For example, (5, 3) is ignored, while equal bounds such as (3, 3) are accepted.
        if (min > max) {
            return;
        }
        mDelegate.setSelectRange(min, max);
    }

    /**
     * 设置日历选择范围的开始日期
     *
     * @param startY     开始年
     * @param startM     开始月
     * @param startD     开始日期
     */
    public final void setSelectStartCalendar(int startY, int startM, int startD) {
        // Only range mode (2) accepts a start date; the ints are wrapped and passed to the
        // Calendar overload.
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        Calendar startDate = new Calendar();
        startDate.setYear(startY);
        startDate.setMonth(startM);
        startDate.setDay(startD);
        setSelectStartCalendar(startDate);
    }

    /**
     * 设置日历选择范围的开始日期
     *
     * @param startDate 开始时间
     */
    public final void setSelectStartCalendar(Calendar startDate) {
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        if (startDate == null) {
            return;
        }

        // An out-of-range start is reported to the range listener with true, and nothing changes.
        if (!isInRange(startDate)) {
            if (mDelegate.mCalendarRangeSelectListener != null) {
                mDelegate.mCalendarRangeSelectListener.onSelectOutOfRange(startDate, true);
            }
            return;
        }

        // An intercepted start is reported as a non-click intercept and is not stored.
        if (onCalendarIntercept(startDate)) {
            if (mDelegate.mCalendarInterceptListener != null) {
                mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(startDate, false);
            }
            return;
        }
        // Clearing the end first starts a fresh range anchored at the new start.
        mDelegate.mSelectedEndRangeCalendar = null;
        mDelegate.mSelectedStartRangeCalendar = startDate;
        // This call repeats the validity, range and intercept checks before scrolling.
        scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());

    }

    /**
     * 设置日历选择范围的结束日期
     *
     * @param endY 结束年
     * @param endM 结束月
     * @param endD 结束日期
     */
    public final void setSelectEndCalendar(int endY, int endM, int endD) {
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        // An end date needs a stored start date; without one the call does nothing.
        if (mDelegate.mSelectedStartRangeCalendar == null) {
            return;
        }
        Calendar endDate = new Calendar();
        endDate.setYear(endY);
        endDate.setMonth(endM);
        endDate.setDay(endD);
        setSelectEndCalendar(endDate);
    }


    /**
     * 设置日历选择范围的结束日期
     *
     * @param endDate 结束时间
     */
    public final void setSelectEndCalendar(Calendar endDate) {
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        if (mDelegate.mSelectedStartRangeCalendar == null) {
            return;
        }
        // Reuses the full range setter with the stored start, so every length rule applies to the
        // end date too.
        setSelectCalendarRange(mDelegate.mSelectedStartRangeCalendar, endDate);
    }

    /**
     * 设置日历选择范围开始日期，结束日期
     *
     * @param startY     开始年
     * @param startM     开始月
     * @param startD     开始日期
     * @param endY       结束年
     * @param endM       结束月
     * @param endD       结束日期
     */
    public final void setSelectCalendarRange(int startY, int startM, int startD, int endY, int endM, int endD) {
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        Calendar startDate = new Calendar();
        startDate.setYear(startY);
        startDate.setMonth(startM);
        startDate.setDay(startD);

        Calendar endDate = new Calendar();
        endDate.setYear(endY);
        endDate.setMonth(endM);
        endDate.setDay(endD);
        setSelectCalendarRange(startDate, endDate);
    }

    /**
     * 设置日历选择范围开始日期，结束日期
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public final void setSelectCalendarRange(Calendar startDate, Calendar endDate) {
        // Checks run in this order: mode, nulls, intercepts on start then end, order of the dates,
        // allowed range, then length limits.
        if (mDelegate.getSelectMode() != 2) {
            return;
        }
        if (startDate == null || endDate == null) {
            return;
        }
        if (onCalendarIntercept(startDate)) {
            if (mDelegate.mCalendarInterceptListener != null) {
                mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(startDate, false);
            }
            return;
        }
        if (onCalendarIntercept(endDate)) {
            if (mDelegate.mCalendarInterceptListener != null) {
                mDelegate.mCalendarInterceptListener.onCalendarInterceptClick(endDate, false);
            }
            return;
        }
        // A negative difference means the end comes before the start, and the call does nothing.
        // The code treats minDiffer + 1 as the range length, so a difference of 2 is checked as
        // length 3.
        int minDiffer = endDate.differ(startDate);
        if (minDiffer < 0) {
            return;
        }
        // If either date is out of range, nothing happens and no out-of-range callback fires.
        if (isInRange(startDate) && isInRange(endDate)) {
            // -1 means no limit. With a minimum of 5 and a difference of 2, 5 > 3, so it is too
            // short and the end is reported with true. With a maximum of 3 and a difference of 4,
            // 3 < 5, so it is too long and reported with false.
            if (mDelegate.getMinSelectRange() != -1 && mDelegate.getMinSelectRange() > minDiffer + 1) {
                if (mDelegate.mCalendarRangeSelectListener != null) {
                    mDelegate.mCalendarRangeSelectListener.onSelectOutOfRange(endDate, true);
                }
                return;
            } else if (mDelegate.getMaxSelectRange() != -1 && mDelegate.getMaxSelectRange() < minDiffer + 1) {
                if (mDelegate.mCalendarRangeSelectListener != null) {
                    mDelegate.mCalendarRangeSelectListener.onSelectOutOfRange(endDate, false);
                }
                return;
            }
            // A same-day range with no minimum keeps only the start, leaves the end null and fires
            // a single callback with false.
            if (mDelegate.getMinSelectRange() == -1 && minDiffer == 0) {
                mDelegate.mSelectedStartRangeCalendar = startDate;
                mDelegate.mSelectedEndRangeCalendar = null;
                if (mDelegate.mCalendarRangeSelectListener != null) {
                    mDelegate.mCalendarRangeSelectListener.onCalendarRangeSelect(startDate, false);
                }
                scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());
                return;
            }
            mDelegate.mSelectedStartRangeCalendar = startDate;
            mDelegate.mSelectedEndRangeCalendar = endDate;
            // The start is reported with false and then the end with true, in that order.
            if (mDelegate.mCalendarRangeSelectListener != null) {
                mDelegate.mCalendarRangeSelectListener.onCalendarRangeSelect(startDate, false);
                mDelegate.mCalendarRangeSelectListener.onCalendarRangeSelect(endDate, true);
            }

            // The view scrolls to the start of the range, not to its end.
            scrollToCalendar(startDate.getYear(), startDate.getMonth(), startDate.getDay());
        }

    }

    /**
     * False whenever no interceptor is installed.
     */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return mDelegate.mCalendarInterceptListener != null && mDelegate.mCalendarInterceptListener.onCalendarIntercept(calendar);
    }

    /**
     * 获取多选的最大范围，仅仅针对多选模式<br/>
     * 需配合 {@link #setOnCalendarMultiSelectListener(CalendarView.OnCalendarMultiSelectListener)} 使用<br/>
     * 关于最大范围和最小范围，详见 {@link #setSelectRange(int, int)}
     *
     * @return 最大的范围
     */
    public final int getMaxMultiSelectSize() {
        return mDelegate.getMaxMultiSelectSize();
    }

    /**
     * 设置多选的最大范围，仅仅针对多选模式<br/>
     * 需配合 {@link #setOnCalendarMultiSelectListener(CalendarView.OnCalendarMultiSelectListener)} 使用<br/>
     * 关于最大范围和最小范围，详见 {@link #setSelectRange(int, int)}
     *
     * @param maxMultiSelectSize 最大的范围
     */
    public final void setMaxMultiSelectSize(int maxMultiSelectSize) {
        mDelegate.setMaxMultiSelectSize(maxMultiSelectSize);
    }

    /**
     * -1 means no minimum length, matching the checks in setSelectCalendarRange.
     */
    public final int getMinSelectRange() {
        return mDelegate.getMinSelectRange();
    }

    /**
     * -1 means no maximum length.
     */
    public final int getMaxSelectRange() {
        return mDelegate.getMaxSelectRange();
    }

    /**
     * 设置日历项长按监听器
     *
     * @param calendarLongClickListener 监听器
     */
    public void setOnCalendarLongClickListener(CalendarView.OnCalendarLongClickListener calendarLongClickListener) {
        mDelegate.mCalendarLongClickListener = calendarLongClickListener;
    }


    /**
     * 设置日历项长按监听器
     *
     * @param calendarLongClickListener 监听器
     * @param preventLongPressedSelected 是否阻止长按选中
     */
    public void setOnCalendarLongClickListener(CalendarView.OnCalendarLongClickListener calendarLongClickListener, boolean preventLongPressedSelected) {
        mDelegate.mCalendarLongClickListener = calendarLongClickListener;
        // The flag is stored in the delegate next to the listener.
        mDelegate.setPreventLongPressedSelected(preventLongPressedSelected);
    }

    /**
     * 设置视图变化监听器
     *
     * @param listener 监听器
     */
    public void setOnViewChangeListener(CalendarView.OnViewChangeListener listener) {
        mDelegate.mViewChangeListener = listener;
    }

    /**
     * 设置年视图变化监听
     *
     * @param yearViewChangeListener 监听
     */
    public void setOnYearViewChangeListener(CalendarView.OnYearViewChangeListener yearViewChangeListener) {
        mDelegate.mYearViewChangeListener = yearViewChangeListener;
    }


    /**
     * 设置日期标记
     *
     * @param schemes 标记
     */
    public final void setSchemeDate(Map<String, Calendar> schemes) {
        // The map is stored as given; the selection's scheme is refreshed before the list redraws
        // its marks.
        mDelegate.mSchemeDatesMap = schemes;
        mDelegate.updateSelectCalendarScheme();
        mMonthPager.updateScheme();
    }

    /**
     * 设置特殊节日
     *
     * @param specialFestivalDates 特殊节日
     */
    public final void setSpecialFestivalMap(Map<String, String> specialFestivalDates) {
        // Unlike setSchemeDate, this does not refresh the selection's scheme and only redraws the
        // list.
        mDelegate.mSpecialFestivalDatesMap = specialFestivalDates;
        mMonthPager.updateScheme();
    }

    /**
     * 清除日期标记
     */
    public final void clearSchemeDate() {
        mDelegate.mSchemeDatesMap = null;
        // The selected date's scheme is cleared as well, so no stale mark stays on it.
        mDelegate.clearSelectedScheme();
        mMonthPager.updateScheme();
    }


    /**
     * 设置多选模式
     */
    public void setSelectMultiMode() {
        // A repeated call does nothing; entering multi mode empties any earlier multi selection.
        if (mDelegate.getSelectMode() == 3) {
            return;
        }
        mDelegate.setSelectMode(3);
        clearMultiSelect();
    }

    /**
     * 设置单选模式
     */
    public void setSelectSingleMode() {
        if (mDelegate.getSelectMode() == 1) {
            return;
        }
        // Entering single mode keeps the current selection and only redraws it.
        mDelegate.setSelectMode(1);
        mMonthPager.updateSelected();
    }


    /**
     * 是否是单选模式
     *
     * @return 是否单选
     */
    public boolean isSingleSelectMode() {
        return mDelegate.getSelectMode() == 1;
    }

    /**
     * 获得选中的日历
     *
     * @return 日历
     */
    public Calendar getSelectedCalendar() {
        // May be null after clearSingleSelect, or an empty Calendar after an intercept in
        // setOnCalendarInterceptListener.
        return mDelegate.mSelectedCalendar;
    }

    /**
     * 获取可选日期范围最小值
     *
     * @return 日历
     */
    public Calendar getMinRangeCalendar() {
        return mDelegate.getMinRangeCalendar();
    }

    /**
     * 获取可选日期范围最大值
     *
     * @return 日历
     */
    public Calendar getMaxRangeCalendar() {
        return mDelegate.getMaxRangeCalendar();
    }

    /**
     * Exposes the internal list; changing its adapter or layout manager from outside bypasses this
     * class.
     */
    public CalendarMonthRecyclerView getMonthViewPager() {
        return mMonthPager;
    }

    /**
     * 设置日期选择监听器
     *
     * @param dateSelectListener 监听器
     */
    public void setDateSelectListener(CalendarRvViewDateSelectListener dateSelectListener) {
        // Null turns click notifications off.
        this.dateSelectListener = dateSelectListener;
    }

    /**
     * 日期选择监听
     */
    public static interface CalendarRvViewDateSelectListener {
        /**
         * Receives the clicked date's getTimeInMillis value.
         */
        void onDateSelected(long timeInMillis);
    }

}
