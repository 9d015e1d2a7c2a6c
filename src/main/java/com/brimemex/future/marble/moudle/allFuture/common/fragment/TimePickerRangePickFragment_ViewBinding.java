/*
 * Binds the range fragment's start and end wheel pickers from the inflated layout and clears them
 * on unbind. Each lookup throws if its id is missing or the view is not a WheelPicker, and a
 * second unbind throws because the target is already null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.R;

public class TimePickerRangePickFragment_ViewBinding implements Unbinder {
    private TimePickerRangePickFragment target;

    public TimePickerRangePickFragment_ViewBinding(TimePickerRangePickFragment target, View source) {
        this.target = target;

        target.pickerStart = Utils.findRequiredViewAsType(source, R.id.picker_start, "field 'pickerStart'", WheelPicker.class);
        target.pickerEnd = Utils.findRequiredViewAsType(source, R.id.picker_end, "field 'pickerEnd'", WheelPicker.class);
    }

    @Override
    public void unbind() {
        TimePickerRangePickFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pickerStart = null;
        target.pickerEnd = null;
    }
}
