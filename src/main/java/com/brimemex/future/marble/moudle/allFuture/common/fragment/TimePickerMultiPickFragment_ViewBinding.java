/*
 * Binds the multi-pick time fragment's views from an inflated layout. The constructor looks up the
 * selected-time list, five wheel pickers and the add-more label, stores each in the fragment's
 * fields, and wires the label's click to the fragment's onViewClicked. unbind reverses this and
 * may be called only once per binding; afterwards the fragment's view fields are null.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.R;

public class TimePickerMultiPickFragment_ViewBinding implements Unbinder {
    private TimePickerMultiPickFragment target;

    /**
     * Kept so unbind can detach the click listener from the same view that received it.
     */
    private View clickableAddMore;

    public TimePickerMultiPickFragment_ViewBinding(final TimePickerMultiPickFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is absent from source or the view has the wrong
        // type, so the layout must contain every one of these ids.
        target.selectedTimeRv = Utils.findRequiredViewAsType(source, R.id.selected_time, "field 'selectedTimeRv'", RecyclerView.class);
        target.pickerYear = Utils.findRequiredViewAsType(source, R.id.picker_year, "field 'pickerYear'", WheelPicker.class);
        target.pickerMonth = Utils.findRequiredViewAsType(source, R.id.picker_month, "field 'pickerMonth'", WheelPicker.class);
        target.pickerDay = Utils.findRequiredViewAsType(source, R.id.picker_day, "field 'pickerDay'", WheelPicker.class);
        target.pickerHour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'pickerHour'", WheelPicker.class);
        target.pickerMinute = Utils.findRequiredViewAsType(source, R.id.picker_minute, "field 'pickerMinute'", WheelPicker.class);
        View view;
        view = Utils.findRequiredView(source, R.id.add_more, "field 'addMore' and method 'onViewClicked'");
        target.addMore = Utils.castView(view, R.id.add_more, "field 'addMore'", TextView.class);
        clickableAddMore = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TimePickerMultiPickFragment target = this.target;
        // A second unbind call fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectedTimeRv = null;
        target.pickerYear = null;
        target.pickerMonth = null;
        target.pickerDay = null;
        target.pickerHour = null;
        target.pickerMinute = null;
        target.addMore = null;

        clickableAddMore.setOnClickListener(null);
        clickableAddMore = null;
    }
}
