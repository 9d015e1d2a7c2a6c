/*
 * Looks up the three wheels in the inflated layout and stores them on the fragment; unbind clears
 * them again.
 */
package com.brimemex.future.marble.moudle.allFuture.common.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.wheelpicker.WheelPicker;
import com.brimemex.future.marble.R;

public class DateWheelFragment_ViewBinding implements Unbinder {
  private DateWheelFragment target;

  public DateWheelFragment_ViewBinding(DateWheelFragment target, View source) {
    this.target = target;

    // Each wheel is required: a missing id or a view of another type makes the lookup throw,
    // naming the field.
    target.pickerYear = Utils.findRequiredViewAsType(source, R.id.picker_year, "field 'pickerYear'", WheelPicker.class);
    target.pickerMonth = Utils.findRequiredViewAsType(source, R.id.picker_month, "field 'pickerMonth'", WheelPicker.class);
    target.pickerDay = Utils.findRequiredViewAsType(source, R.id.picker_day, "field 'pickerDay'", WheelPicker.class);
  }

  @Override
  public void unbind() {
    DateWheelFragment target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerYear = null;
    target.pickerMonth = null;
    target.pickerDay = null;
  }
}
