/*
 * Lets the user pick a date range with two wheel pickers whose positions are day offsets from
 * January 1 of startYear. newInstance packs the year bounds and optional preset strings into the
 * arguments. convertOutData turns the first preset "start-end" string into two positions, and
 * initPickers uses them, or today-based defaults, when it fills the pickers. Listeners keep the
 * start strictly before the end, and getSelectedTime formats the pair back into the same text form
 * that convertOutData reads.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.AHcommon.util.AHToastUtils;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.R2;
import com.brimemex.future.marble.moudle.allFuture.common.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimePickerRangePickFragment extends BaseTimePickerFragment {
    /**
     * Full form, used when the range crosses a year, e.g. "2020.12.30-2021.01.02".
     */
    private static final String TIME_FORMATTER = "%d.%02d.%02d-%d.%02d.%02d";
    @BindView(R2.id.picker_start)
    WheelPicker pickerStart;

    /**
     * Short form, used within one year; it omits the end year, e.g. "2020.01.05-02.10".
     */
    private static final String TIME_FORMATTER_SHORT = "%d.%02d.%02d-%02d.%02d";

    /**
     * Preset positions; -1 means no valid preset was parsed, so initPickers uses its defaults.
     */
    private int outStartPos = -1;
    private int outEndPos = -1;

    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @BindView(R2.id.picker_end)
    WheelPicker pickerEnd;

    public static TimePickerRangePickFragment newInstance(int startYear, int endYear, List<String> outTime) {
        TimePickerRangePickFragment timePickerFragment = new TimePickerRangePickFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("start_year", startYear);
        bundle.putInt("end_year", endYear);

        // A null list leaves out_time unset rather than storing an empty array.
        if (outTime != null) {
            bundle.putStringArray("out_time", outTime.toArray(new String[0]));
        }
        timePickerFragment.setArguments(bundle);
        return timePickerFragment;
    }

    public static TimePickerRangePickFragment newInstance(int startYear, int endYear) {
        return newInstance(startYear, endYear, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_future_time_picker_range_pick;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        initPickers();
    }

    private void initPickers() {
        formatPicker(pickerStart);
        formatPicker(pickerEnd);
        pickerStart.setData(TimeUtils.getDates(startYear, endYear));
        pickerEnd.setData(TimeUtils.getDates(startYear, endYear));

        // Both positions must be set. A preset whose parse failed leaves them at -1, and the end
        // then defaults to one position after the start.
        if (outStartPos >= 0 && outEndPos >= 0) {
            pickerStart.setSelectedItemPosition(outStartPos, false);
            pickerEnd.setSelectedItemPosition(outEndPos, false);
        } else {
            pickerStart.setSelectedItemPosition(TimeUtils.getTodayIndex(startYear, 1, 1), false);
            pickerEnd.setSelectedItemPosition(TimeUtils.getTodayIndex(startYear, 1, 1) + 1, false);
        }

        pickerStart.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Moving the start back to one before the end keeps start < end, which
                // getSelectedTime needs in order to return a result.
                if (position >= pickerEnd.getCurrentItemPosition()) {
                    picker.setSelectedItemPosition(pickerEnd.getCurrentItemPosition() - 1);
                    AHToastUtils.showToast("请正确选择起始和结束日期");
                }
            }
        });
        pickerEnd.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Mirrors the start check: the end is moved to one position after the start.
                if (position <= pickerStart.getCurrentItemPosition()) {
                    picker.setSelectedItemPosition(pickerStart.getCurrentItemPosition() + 1);
                    AHToastUtils.showToast("请正确选择起始和结束日期");
                }
            }
        });
    }

    @Override
    public void convertOutData() {
        // Only the first preset string is read.
        if (outTime != null && outTime.length != 0) {
            String[] values = outTime[0].split("-");
            // A string without "-" splits into one part and is ignored.
            if (values != null && values.length >= 2) {
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.clear();
                tmpCal.set(startYear, 0, 1);
                long firstDay = tmpCal.getTimeInMillis();

                try {
                    // The end part may omit the year; borrow it from the start part
                    if (values[0].length() > values[1].length()) {
                        String[] split = values[0].split("\\.");
                        if (split != null && split.length > 0) {
                            // For example, "2020.01.05-02.10" turns values[1] into "2020.02.10".
                            values[1] = split[0] + "."  + values[1];
                        }
                    }
                    long startInLong = simpleDateFormat.parse(values[0]).getTime();
                    long endInLong = simpleDateFormat.parse(values[1]).getTime();

                    // Millisecond difference rounded to whole days. E.g. with startYear 2020,
                    // "2020.01.05" gives position 4.
                    outStartPos = (int) Math.round((startInLong - firstDay) / (1000.0 * 60 * 60 * 24));
                    outEndPos = (int) Math.round((endInLong - firstDay) / (1000.0 * 60 * 60 * 24));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public List<String> getSelectedTime() {
        // Returns null when the start is not strictly before the end.
        if (pickerStart.getCurrentItemPosition() >= pickerEnd.getCurrentItemPosition()) {
            return null;
        }
        Calendar startCal = Calendar.getInstance();
        startCal.set(startYear, 0, 1);
        // Adding days rolls over month and year, e.g. startYear 2020 and position 40 give February
        // 10, 2020.
        startCal.add(Calendar.DATE, pickerStart.getCurrentItemPosition());

        Calendar endCal = Calendar.getInstance();
        endCal.set(startYear, 0, 1);
        endCal.add(Calendar.DATE, pickerEnd.getCurrentItemPosition());

        String time;
        // A range within one year uses the short form, so the result parses back through
        // convertOutData's year-borrowing step.
        if (startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
            time = String.format(TIME_FORMATTER_SHORT,
                    startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE),
                    endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DATE));
        } else {
            time = String.format(TIME_FORMATTER,
                    startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DATE),
                    endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DATE));
        }
        return Arrays.asList(time);
    }
}
