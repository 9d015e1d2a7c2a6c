/*
 * Week header for the calendar, inflated from a layout whose children are TextViews. It highlights
 * the column of the selected date and relabels every column when the first day of the week
 * changes.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.brimemex.future.marble.R;

public class CustomWeekBar extends WeekBar {

    /**
     * Column highlighted last; it starts at 0 and is cleared before the new column is selected.
     */
    private int mPreSelectedIndex;
    
    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.all_future_custom_week_bar, this, true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView mTv = (TextView) getChildAt(i);
            mTv.setText(getWeekString(i, weekStart));
        }
    }

    private String getWeekString(int index, int weekStart) {
        // Read on every call. Each mapping needs at least 7 entries and at most 7 children; with
        // weekStart 2, column 0 shows entry 1 and column 6 wraps to entry 0, while any other start
        // puts entry 6 in column 0.
        String [] mWeekStringArray = getContext().getResources().getStringArray(R.array.week_cn_name_short);
        // 1: 周日开始, 2: 周一开始, 其他: 周六开始
        if (weekStart == 1) {
            return mWeekStringArray[index];
        } else if (weekStart == 2) {
            return (index == 6) ? mWeekStringArray[0] : mWeekStringArray[index + 1];
        } else {
            return (index == 0) ? mWeekStringArray[6] : mWeekStringArray[index - 1];
        }

    }

}
