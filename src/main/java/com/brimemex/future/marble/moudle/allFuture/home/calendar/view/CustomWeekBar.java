/*
 * Week header whose text children are inflated into the bar itself. It highlights the column of
 * the selected date and relabels and recolours every column whenever the first day of the week
 * changes.
 */
package com.brimemex.future.marble.moudle.allFuture.home.calendar.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekBar;
import com.brimemex.future.marble.R;

public class CustomWeekBar extends WeekBar {

    private int mPreSelectedIndex;


    public CustomWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.all_future_custom_week_bar, this, true);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // Clears the previously highlighted child before selecting the new one; the index starts
        // at 0, so the first call just clears child 0.
        getChildAt(mPreSelectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        mPreSelectedIndex = index;
    }


    /**
     * 周起始改变后回调 用来设置星期文字
     *
     * @param weekStart 周起始
     */

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Every child is cast to TextView, so the inflated layout may hold only text views.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekString(i, weekStart));
            ((TextView) getChildAt(i)).setTextColor(ResUtils.getColor(R.color.color_999999));
        }
    }

    // weekStart: 1 周日开始, 2 周一开始, 其他为周六开始
    private String getWeekString(int index, int weekStart) {
        String[] weeks = getContext().getResources().getStringArray(R.array.week_cn_name_short2);
        // The array is read Sunday-first. With weekStart 2, index 0 reads weeks[1] and index 6
        // wraps to weeks[0]; in the other case, index 0 reads weeks[6] and index i reads
        // weeks[i−1]. The array needs seven entries.
        if (weekStart == 1) {
            return weeks[index];
        } else if (weekStart == 2) {
            return index == 6 ? weeks[0] : weeks[index + 1];
        } else {
            return index == 0 ? weeks[6] : weeks[index - 1];
        }
    }
}
