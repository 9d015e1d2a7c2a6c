/*
 * Three linked wheels (year, month and day) pick a date in Gregorian or Chinese lunar mode, and
 * the result is always reported as a Gregorian "year-month-day" string. newInstance packs the
 * mode, year range and optional preset time into arguments, and onCreate reads them back.
 * initViews styles the wheels, installs their listeners and fills them from today's date, clamped
 * to the year range. Changing the year or month rebuilds the lower wheels so the day count, and in
 * lunar mode the leap-month row, match the selection; every change notifies the optional
 * ItemSelectListener. getSelectedTime turns wheel positions back into a date, converting through
 * LunarUtil in lunar mode.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.haibin.calendarview.LunarUtil;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelFragment extends BaseTimePickerFragment {

    @IntDef({TYPE_GREGORIAN, TYPE_CHINESE_LUNAR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CALENDAR_TYPE {}
    public static final int TYPE_GREGORIAN = 0;
    public static final int TYPE_CHINESE_LUNAR = 1; //农历

    public static final String ARG_TYPE = "arg_type";

    @BindView(R2.id.picker_year)
    WheelPicker pickerYear;
    @BindView(R2.id.picker_month)
    WheelPicker pickerMonth;
    @BindView(R2.id.picker_day)
    WheelPicker pickerDay;

    /**
     * Base month names for lunar mode; a leap-month row is inserted into a copy of this list when
     * needed.
     */
    List<String> lunarMonths = Arrays.asList(
            ResUtils.getArrayString(R.array.lunar_months));
    /**
     * The day wheel shows this whole list for 30-day lunar months and only its first 29 entries
     * otherwise.
     */
    List<String> lunarDays = Arrays.asList(ResUtils.getArrayString(R.array.lunar_str));

    @CALENDAR_TYPE
    int calendarType;

    private ItemSelectListener listener;
    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param type {@link #TYPE_GREGORIAN} or {@link #TYPE_CHINESE_LUNAR}
     */
    public static DateWheelFragment newInstance(@CALENDAR_TYPE int type, int startYear, int endYear, List<String> outTime){
        DateWheelFragment fragment = new DateWheelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putInt(ARG_START_YEAR, startYear);
        bundle.putInt(ARG_END_YEAR, endYear);
        // outTime is stored only when it is non-empty, so the base class otherwise reads a null
        // outTime.
        if (outTime != null && outTime.size() > 0) {
            bundle.putStringArray(ARG_OUT_TIME, outTime.toArray((new String[outTime.size()])));
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments this call fails. The base
        // onCreate has already read the year range and run convertOutData.
        calendarType = getArguments().getInt(ARG_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.all_future_fragment_date_picker;
    }

    @Override
    protected void initViews(View rootView, @Nullable Bundle savedInstanceState) {
        initPickers();
    }

    private void initPickers() {
        formatPicker(pickerYear);
        formatPicker(pickerMonth);
        formatPicker(pickerDay);

        pickerYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Row 0 is startYear. For example, with startYear 1950, row 74 is 2024.
                int year = startYear + position;
                if (calendarType == TYPE_CHINESE_LUNAR) {
                    // Months are rebuilt first because a new year can add or drop the leap row.
                    // Days are then sized for the month row now selected (row + 1).
                    adjustLunarMonthPicker(year);
                    adjustLunarDayPicker(year, pickerMonth.getCurrentItemPosition() + 1);
                } else {
                    // In Gregorian mode only the day count depends on the year, for example the
                    // length of February.
                    pickerDay.setData(Arrays.asList(TimeUtils.getDays(startYear + position, pickerMonth.getCurrentItemPosition() + 1,
                            false)));
                }
                // The listener is told after the lower wheels are rebuilt, so it sees consistent
                // data.
                if (listener != null) {
                    listener.onItemSelect();
                }
            }
        });

        pickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                int year = startYear + pickerYear.getCurrentItemPosition();
                int month = position + 1;
                if (calendarType == TYPE_CHINESE_LUNAR) {
                    adjustLunarDayPicker(year, month);
                } else {
                    pickerDay.setData(Arrays.asList(TimeUtils.getDays(year, month,  false)));
                }
                if (listener != null) {
                    listener.onItemSelect();
                }
            }
        });

        pickerDay.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                if (listener != null) {
                    listener.onItemSelect();
                }
            }
        });
        // The wheels are filled after the listeners are installed.
        setUpData();
    }

    private void setUpData() {
        pickerYear.setData(Arrays.asList( TimeUtils.getYears(startYear, endYear)));

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month is used directly as a wheel row and month + 1 as
        // the month number.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        //校准日期（年）
        if (year < startYear) {
            year = startYear;
        }
        if (year > endYear) {
            year = endYear;
        }
        pickerYear.setData(Arrays.asList( TimeUtils.getYears(startYear, endYear)));
        pickerYear.setSelectedItemPosition(year - startYear, false);

        if (calendarType == TYPE_GREGORIAN) {
            pickerMonth.setData(Arrays.asList(TimeUtils.getMonths()));
            pickerDay.setData(Arrays.asList( TimeUtils.getDays(year, month + 1, false)));
            pickerMonth.setSelectedItemPosition(month, false);
            pickerDay.setSelectedItemPosition(day - 1, false);
        } else {    //农历
            // Converts today to a lunar date. If the result is missing or has fewer than four
            // values, only the year row has been selected.
            int[] lunarDate = LunarUtil.solarToLunar(year, month + 1, day);
            if (lunarDate == null || lunarDate.length < 4) {
                return;
            }
            // The lunar year may differ from the solar year, so it is clamped into the range
            // again.
            int lunarYear = Math.min(Math.max(lunarDate[0], startYear), endYear);
            pickerYear.setSelectedItemPosition(lunarYear - startYear, false);
            int leap = LunarUtil.getLunarLeapMonth(lunarYear);
            int monthRow = lunarDate[1] - 1;
            // The leap row sits right after its month, so months after it shift down one row. With
            // leap 4, lunar month 3 is row 2; month 4 with a fourth value of 1 is row 4, the leap
            // row; month 6 is row 6.
            if (leap > 0 && (lunarDate[1] > leap || (lunarDate[1] == leap && lunarDate[3] == 1))) {
                monthRow = lunarDate[1];
            }
            // Month and day data for lunarYear are set before selecting, so monthRow and the day
            // row exist on the wheels.
            adjustLunarMonthPicker(lunarYear);
            adjustLunarDayPicker(lunarYear, monthRow + 1);
            pickerMonth.setSelectedItemPosition(monthRow, false);
            pickerDay.setSelectedItemPosition(lunarDate[2] - 1, false);
        }
    }

    private void adjustLunarMonthPicker(int year) {
        int leap = LunarUtil.getLunarLeapMonth(year);
        if (leap > 0) {
            List<String> leapLunarMonths = new ArrayList<>(lunarMonths);
            // Inserts the leap row right after its base month. With leap 4, index 4 becomes "闰"
            // plus lunarMonths[3], and the later months move down one row.
            leapLunarMonths.add(leap, "闰" + lunarMonths.get(leap - 1));
            pickerMonth.setData(leapLunarMonths);
        } else {
            pickerMonth.setData(lunarMonths);
        }
    }
    private void adjustLunarDayPicker(int year, int month) {
        // A 30-day month shows every entry of lunarDays; any other length shows only the first 29.
        if (LunarUtil.getLunarMonthDays(year, month) == 30) {
            pickerDay.setData(lunarDays);
        } else {
            pickerDay.setData(lunarDays.subList(0, 29));
        }
    }

    /**
     * The numbers are not zero-padded, so 5 March 2024 becomes "2024-3-5".
     */
    static final String RESULT_FORMAT = "%d-%d-%d";
    @Override
    public List<String> getSelectedTime() {
        int year = pickerYear.getCurrentItemPosition() + startYear;
        int month = pickerMonth.getCurrentItemPosition() + 1;
        int day = pickerDay.getCurrentItemPosition() + 1;
        String res = null;
        if (calendarType == TYPE_CHINESE_LUNAR) {
            int leap = LunarUtil.getLunarLeapMonth(year);
            // The leap flag is true only when the inserted leap row is selected. With leap 4, that
            // row is index 4, so month is 5 here.
            int[] soler = LunarUtil.lunarToSolar(year, month, day, leap > 0 && (month == leap + 1));
            res = String.format(RESULT_FORMAT, soler[0], soler[1], soler[2]);
        } else {
            res = String.format(RESULT_FORMAT, year, month, day);
        }
        if (!TextUtils.isEmpty(res)) {
            // Returns a list holding the single formatted date.
            return Arrays.asList(res);
        }
        return null;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }
}
