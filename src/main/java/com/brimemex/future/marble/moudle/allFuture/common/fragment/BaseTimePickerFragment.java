/*
 * Base for wheel-based date and time pickers. onCreate reads the year range and an optional preset
 * time from the fragment arguments. It then calls the convertOutData hook so a subclass can parse
 * them. formatPicker gives every wheel the same look, and subclasses report the user's choice
 * through getSelectedTime.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.common.base.BaseFragment;

import java.util.List;

public abstract class BaseTimePickerFragment extends BaseFragment {
    public static final String ARG_START_YEAR = "start_year";
    public static final String ARG_END_YEAR = "end_year";
    public static final String ARG_OUT_TIME = "out_time";

    /**
     * startYear and endYear stay 0 when no arguments were set.
     */
    public int startYear;
    public int endYear;
    /**
     * outTime is null when the arguments lack ARG_OUT_TIME, for example when
     * DateWheelFragment.newInstance got an empty list.
     */
    public String[] outTime;

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            startYear = getArguments().getInt(ARG_START_YEAR);
            endYear = getArguments().getInt(ARG_END_YEAR);
            outTime = getArguments().getStringArray(ARG_OUT_TIME);
        }
        // convertOutData runs even when there are no arguments, so overrides must cope with a null
        // outTime and zero years.
        convertOutData();
    }

    protected void convertOutData() {

    }

    protected void formatPicker(WheelPicker picker) {
        // Every wheel gets seven visible rows, 20dp row spacing, a 1dp indicator line and 16sp
        // text.
        picker.setVisibleItemCount(7);
        picker.setIndicatorColor(ResUtils.getColor(R.color.color_F7F7F7));
        picker.setItemSpace(ResUtils.dp2pxInOffset(20));
        picker.setIndicatorSize(ResUtils.dp2pxInOffset(1));
        picker.setItemTextColor(ResUtils.getColor(R.color.color_333333));
        picker.setItemTextSize((int) ResUtils.sp2px(16));
    }

    /**
     * Subclasses build their result from the current wheel positions.
     */
    public abstract List<String> getSelectedTime();

}
