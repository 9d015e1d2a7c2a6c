/*
 * Builds a three-wheel year/month/day picker for either the solar calendar (calendarType 0) or the
 * lunar calendar (calendarType 1), and turns the chosen wheel positions back into a solar date
 * string. The wheels come from an inflated layout. setRange sets the year bounds, mode and
 * calendar type, then setUpData fills the wheels and preselects today, clamped to the range.
 * Selection listeners on the year and month wheels rebuild the month and day lists so the day
 * count fits the chosen month, including an extra leap month in lunar years. getSelectedTime
 * converts lunar picks through LunarUtil.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.haibin.calendarview.LunarUtil;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerView extends LinearLayout {

    /**
     * Inclusive year bounds. Year wheel position p stands for startYear + p, so every year
     * position read or written here is offset by startYear.
     */
    public int startYear;
    public int endYear;

    /**
     * Fields are joined by dashes without zero padding, so year Y, month 3 and day 5 format as
     * Y-3-5.
     */
    static final String RESULT_FORMAT = "%d-%d-%d";

    WheelPicker pickerYear;
    WheelPicker pickerMonth;
    WheelPicker pickerDay;

    /**
     * Base list of lunar month names. Arrays.asList returns a fixed-size list, so
     * adjustLunarMonthPicker copies it before inserting a leap month and this list is never
     * changed.
     */
    List<String> lunarMonths = Arrays.asList(ResUtils.getArrayString(R.array.lunar_months));
    /**
     * Lunar day labels; months with fewer than 30 days show only the first 29 entries.
     */
    List<String> lunarDays = Arrays.asList(ResUtils.getArrayString(R.array.lunar_str));

    /**
     * setUpData treats 0 as solar and any other value as lunar, while the listeners and
     * getSelectedTime take the lunar path only for 1.
     */
    int calendarType;
    private String mode;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.all_future_fragment_date_picker, this);
        pickerYear = findViewById(R.id.picker_year);
        pickerMonth = findViewById(R.id.picker_month);
        pickerDay = (WheelPicker) findViewById(R.id.picker_day);

        initPickers();
    }

    private void hideDayPicker(){
        pickerDay.setVisibility(View.GONE);
        // For MONTH mode the day wheel is removed from layout and the month wheel gets weight 1 to
        // take the freed width; showDayPicker sets that weight back to 0.
        LayoutParams lp = (LayoutParams) pickerMonth.getLayoutParams();
        lp.weight = 1;
        pickerMonth.setLayoutParams(lp);
    }

    private void showDayPicker(){
        pickerDay.setVisibility(View.VISIBLE);
        LayoutParams lp = (LayoutParams) pickerMonth.getLayoutParams();
        lp.weight = 0;
        pickerMonth.setLayoutParams(lp);
    }

    /**
     * The wheels get their real year range only here; init already ran setUpData with both years
     * at 0. A mode equal to MONTH, ignoring case, hides the day wheel, and any other value shows
     * it.
     */
    public void setRange(int startYear, int endYear, String mode, int calendarType) {
        this.startYear = startYear;
        this.endYear = endYear;
        this.mode = mode;
        this.calendarType = calendarType;

        if ("MONTH".equalsIgnoreCase(mode)) {
            hideDayPicker();
        } else {
            showDayPicker();
        }

        setUpData();
    }

    public void select(int year, int month, int day) {
        // Positions are derived directly: year minus startYear, month minus 1 and day minus 1,
        // with no leap-month adjustment.
        pickerYear.setSelectedItemPosition(year - startYear);
        pickerMonth.setSelectedItemPosition(month - 1);
        pickerDay.setSelectedItemPosition(day - 1);
    }

    public WheelPicker getYearPicker() {
        return pickerYear;
    }

    public WheelPicker getMonthPicker() {
        return pickerMonth;
    }

    public WheelPicker getDayPicker() {
        return pickerDay;
    }

    private void initPickers() {
        formatPicker(pickerYear);
        formatPicker(pickerMonth);
        formatPicker(pickerDay);
        // A year change rebuilds the dependent wheels. In lunar mode the month list is rebuilt
        // first, because the leap month differs by year, then the days for the month at the
        // current position. In solar mode only the days are rebuilt, from the new year and current
        // month.
        pickerYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int year = startYear + position;
                if(calendarType == 1) {
                    adjustLunarMonthPicker(year);
                    adjustLunarDayPicker(year, pickerMonth.getCurrentItemPosition() + 1);
                } else {
                    pickerDay.setData(Arrays.asList(TimeUtils.getDays(startYear + position, pickerMonth.getCurrentItemPosition() + 1, false)));
                }
            }
        });
        // A month change refreshes only the day list, for the currently selected year and the new
        // 1-based month position.
        pickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int year = startYear + pickerYear.getCurrentItemPosition();
                int month = position + 1;
                if(calendarType == 1) {
                    adjustLunarDayPicker(year, month);
                } else {
                    pickerDay.setData(Arrays.asList(TimeUtils.getDays(year, month, false)));
                }
            }
        });

        setUpData();
    }

    private void setUpData() {

        pickerYear.setData(Arrays.asList(TimeUtils.getYears(startYear, endYear)));

        // Today's date seeds the preselection. Calendar.MONTH is zero-based, so month + 1 is used
        // for day lookups and month itself as the wheel position.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Clamps today's year into the range so its position exists; a current year past endYear
        // selects the last entry.
        if (year < startYear) year = startYear;
        if (year > endYear) year = endYear;

        pickerYear.setData(Arrays.asList(TimeUtils.getYears(startYear, endYear)));
        pickerYear.setSelectedItemPosition(year-startYear,false);

        if(calendarType == 0) {
            pickerMonth.setData(Arrays.asList(TimeUtils.getMonths()));
            pickerDay.setData(Arrays.asList(TimeUtils.getDays(year, month + 1, false)));

            pickerMonth.setSelectedItemPosition(month,false);
            pickerDay.setSelectedItemPosition(day - 1,false);

        } else {
            // Lunar path: today is converted to a lunar date, read here as year, month and day,
            // with a nonzero result[3] marking a leap month. A null or short result returns early
            // and leaves the month and day wheels unchanged.
            int[] result = LunarUtil.solarToLunar(year, month + 1, day);
            if(result == null || result.length<4) return;
            // The lunar year can be one below the solar year early in the year; Math.max keeps the
            // position from going negative when that falls below startYear.
            pickerYear.setSelectedItemPosition(Math.max(result[0] - startYear, 0),false);
            adjustLunarMonthPicker(result[0]);
            int leapMonth = LunarUtil.getLunarLeapMonth(result[0]);
            int monthPosition = result[1] - 1;
            // Converts the lunar month into a wheel position. The leap entry sits right after its
            // regular month, so months after the leap month, and the leap month itself when
            // result[3] is nonzero, move down one. With leapMonth 4: month 4 is position 3, leap 4
            // is position 4, month 5 is position 5.
            if (leapMonth > 0 && (result[1] > leapMonth || (result[1] == leapMonth && result[3] != 0))) monthPosition++;
            // Day labels are set for the 1-based month position before the day position is
            // selected, so index result[2] - 1 is present.
            adjustLunarDayPicker(result[0], monthPosition + 1);
            pickerMonth.setSelectedItemPosition(monthPosition,false);
            pickerDay.setSelectedItemPosition(result[2] - 1,false);
        }

    }

    private void adjustLunarMonthPicker(int year){
        int leapMonth = LunarUtil.getLunarLeapMonth(year);
        if(leapMonth > 0) {
            List<String> monthsCopy = new ArrayList<>(lunarMonths);
            // The leap entry goes at index leapMonth, right after the regular month it repeats,
            // and carries that month's name with a prefix.
            monthsCopy.add(leapMonth, "闰" + lunarMonths.get(leapMonth - 1));

            pickerMonth.setData(monthsCopy);
        } else {
            pickerMonth.setData(lunarMonths);
        }
    }

    private void adjustLunarDayPicker(int year, int month){
        // month is a 1-based wheel position from the callers. A day count of 30 shows all labels;
        // any other count shows the first 29.
        int dayCount = LunarUtil.getLunarMonthDays(year, month);
        if(dayCount == 30) {
            pickerDay.setData(lunarDays);
        } else {
            pickerDay.setData(lunarDays.subList(0, 29));
        }
    }

    public boolean isPickerScrolling(){
        return false;
    }

    /**
     * The calendar is filled straight from the wheel positions: startYear plus the year position,
     * and the month and day positions plus 1.
     */
    public com.haibin.calendarview.Calendar getSelectedCalendar() {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        int year = pickerYear.getCurrentItemPosition() + startYear;
        int month = pickerMonth.getCurrentItemPosition() + 1;
        int day = pickerDay.getCurrentItemPosition() + 1;
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    public List<String> getSelectedTime() {
        int year = pickerYear.getCurrentItemPosition() + startYear;
        int month = pickerMonth.getCurrentItemPosition() + 1;
        int day = pickerDay.getCurrentItemPosition() + 1;

        String time;

        // Lunar picks go through lunarToSolar with the 1-based month position unchanged. The leap
        // flag is set only when that position is leapMonth + 1, the inserted leap entry; with
        // leapMonth 4, position 4 gives month 5 with the flag set.
        if (calendarType == 1) {
            int leapMonth = LunarUtil.getLunarLeapMonth(year);
            int[] result = LunarUtil.lunarToSolar(year, month, day, leapMonth > 0 && (month == (leapMonth + 1)));
            time = String.format(RESULT_FORMAT, result[0], result[1], result[2]);
        } else {
            time = String.format(RESULT_FORMAT, year, month, day);
        }

        return !TextUtils.isEmpty(time) ? Arrays.asList(time) : null;
    }

    /**
     * Shared wheel styling: seven visible rows, 20dp item spacing, a 1dp indicator line and 16sp
     * text.
     */
    protected void formatPicker(WheelPicker wheelPicker) {
        wheelPicker.setVisibleItemCount(7);
        wheelPicker.setIndicatorColor(ResUtils.getColor(R.color.color_F7F7F7));
        wheelPicker.setItemSpace(ResUtils.dp2pxInOffset(20));
        wheelPicker.setIndicatorSize(ResUtils.dp2pxInOffset(1));
        wheelPicker.setItemTextColor(ResUtils.getColor(R.color.color_333333));
        wheelPicker.setItemTextSize((int) ResUtils.sp2px(16));
    }
}
