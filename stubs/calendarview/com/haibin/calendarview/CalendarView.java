/*
 * Stand-in for the CalendarView library of huanghaibin (com.haibin.calendarview), which no
 * registry serves: the members this app and its own files in this package call, written from
 * those callers.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

/**
 * A month calendar: a week bar over pages of months, one page per month of the range. Paging
 * tells the month and year listeners; a tap on a day selects it and tells the select listener.
 */
public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    /** Decides which days may not be selected. */
    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnCalendarLongClickListener {
        void onCalendarLongClickOutOfRange(Calendar calendar);

        void onCalendarLongClick(Calendar calendar);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);

        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);
    }

    public interface OnCalendarRangeSelectListener {
        void onCalendarSelectOutOfRange(Calendar calendar);

        void onSelectOutOfRange(Calendar calendar, boolean isOutOfMinRange);

        void onCalendarRangeSelect(Calendar calendar, boolean isEnd);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnWeekChangeListener {
        void onWeekChange(List<Calendar> weekCalendars);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    /** Tells the calendar's own views of a selected day. */
    interface OnInnerDateSelectedListener {
        void onMonthDateSelected(Calendar calendar, boolean isClick);

        void onWeekDateSelected(Calendar calendar, boolean isClick);
    }

    private final CalendarViewDelegate mDelegate;
    private final ViewPager mMonthPager;
    private WeekBar mWeekBar;
    private int mLastYear;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDelegate = new CalendarViewDelegate(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        try {
            mWeekBar = (WeekBar) mDelegate.getWeekBarClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            mWeekBar = new WeekBar(context);
        }
        content.addView(mWeekBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mWeekBar.setup(mDelegate);
        mWeekBar.onWeekStartChange(mDelegate.getWeekStart());
        mMonthPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(6 * mDelegate.mCalendarItemHeight, MeasureSpec.EXACTLY));
            }
        };
        mMonthPager.setId(View.generateViewId());
        content.addView(mMonthPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDelegate.mInnerListener = new OnInnerDateSelectedListener() {
            @Override
            public void onMonthDateSelected(Calendar calendar, boolean isClick) {
                mWeekBar.onDateSelected(calendar, mDelegate.getWeekStart(), isClick);
                updateSelected();
            }

            // Empty in this stub, which has no week pager. In the library this callback brings the
            // month pager and the week bar in line with a day picked in the week view.
            @Override
            public void onWeekDateSelected(Calendar calendar, boolean isClick) {
            }
        };
        mMonthPager.setAdapter(new MonthAdapter());
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = yearOf(position);
                int month = monthOf(position);
                if (mDelegate.mMonthChangeListener != null) {
                    mDelegate.mMonthChangeListener.onMonthChange(year, month);
                }
                if (year != mLastYear) {
                    mLastYear = year;
                    if (mDelegate.mYearChangeListener != null) {
                        mDelegate.mYearChangeListener.onYearChange(year);
                    }
                }
            }
        });
        mLastYear = mDelegate.getCurrentDay().getYear();
        mMonthPager.setCurrentItem(Math.max(0, mDelegate.mCurrentMonthViewItem), false);
    }

    private int yearOf(int position) {
        return mDelegate.getMinYear() + (mDelegate.getMinYearMonth() - 1 + position) / 12;
    }

    private int monthOf(int position) {
        return (mDelegate.getMinYearMonth() - 1 + position) % 12 + 1;
    }

    private int positionOf(int year, int month) {
        return (year - mDelegate.getMinYear()) * 12 + month - mDelegate.getMinYearMonth();
    }

    private int monthCount() {
        return positionOf(mDelegate.getMaxYear(), mDelegate.getMaxYearMonth()) + 1;
    }

    public int getCurYear() {
        return mDelegate.getCurrentDay().getYear();
    }

    public int getCurMonth() {
        return mDelegate.getCurrentDay().getMonth();
    }

    public int getCurDay() {
        return mDelegate.getCurrentDay().getDay();
    }

    public Calendar getSelectedCalendar() {
        return mDelegate.mSelectedCalendar;
    }

    /** Limits the calendar to the days from the min date to the max date. */
    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        // Unlike the library, which returns at once when the min date lies after the max date,
        // this stub takes any range as given.
        mDelegate.setRange(minYear, minYearMonth, minYearDay, maxYear, maxYearMonth, maxYearDay);
        mMonthPager.getAdapter().notifyDataSetChanged();
        Calendar selected = mDelegate.mSelectedCalendar;
        if (selected != null && !CalendarUtil.isCalendarInRange(selected, mDelegate)) {
            mDelegate.mSelectedCalendar = mDelegate.getMinRangeCalendar();
        }
        Calendar target = mDelegate.mSelectedCalendar;
        mMonthPager.setCurrentItem(Math.max(0, Math.min(monthCount() - 1, positionOf(target.getYear(), target.getMonth()))), false);
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    /** Turns to the month of the day and selects it, telling the select listener. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = CalendarUtil.of(year, month, day);
        // The library also asks the intercept listener here: when that listener intercepts the
        // day, the library calls onCalendarInterceptClick and stops. This stub ignores that
        // listener.
        if (!calendar.isAvailable() || !CalendarUtil.isCalendarInRange(calendar, mDelegate)) {
            return;
        }
        LunarCalendar.setupLunarCalendar(calendar);
        calendar.setCurrentMonth(true);
        calendar.setCurrentDay(calendar.equals(mDelegate.getCurrentDay()));
        mDelegate.mSelectedCalendar = calendar;
        mDelegate.mIndexCalendar = calendar;
        mDelegate.updateSelectCalendarScheme();
        mMonthPager.setCurrentItem(positionOf(year, month), smoothScroll);
        updateSelected();
        mWeekBar.onDateSelected(calendar, mDelegate.getWeekStart(), false);
        if (mDelegate.mCalendarSelectListener != null) {
            mDelegate.mCalendarSelectListener.onCalendarSelect(calendar, false);
        }
    }

    public void scrollToPre(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() - 1, smoothScroll);
    }

    public void scrollToNext(boolean smoothScroll) {
        mMonthPager.setCurrentItem(mMonthPager.getCurrentItem() + 1, smoothScroll);
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mDelegate.mSchemeDatesMap = schemes;
        mDelegate.updateSelectCalendarScheme();
        updateSchemes();
    }

    public void setSpecialFestivalMap(Map<String, String> specialFestivalDates) {
        mDelegate.mSpecialFestivalDatesMap = specialFestivalDates;
        updateSchemes();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mDelegate.mCalendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mDelegate.mMonthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        mDelegate.mYearChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        mDelegate.mCalendarInterceptListener = listener;
    }

    private void updateSchemes() {
        for (int i = 0; i < mMonthPager.getChildCount(); i++) {
            ((BaseMonthView) mMonthPager.getChildAt(i)).update();
        }
    }

    private void updateSelected() {
        for (int i = 0; i < mMonthPager.getChildCount(); i++) {
            ((BaseMonthView) mMonthPager.getChildAt(i)).setSelectedCalendar(mDelegate.mSelectedCalendar);
        }
    }

    private class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Math.max(0, monthCount());
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseMonthView view;
            try {
                view = (BaseMonthView) mDelegate.getMonthViewClass().getConstructor(Context.class).newInstance(getContext());
            } catch (Exception e) {
                view = new DefaultMonthView(getContext());
            }
            view.setup(mDelegate);
            view.initMonthWithDate(yearOf(position), monthOf(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
