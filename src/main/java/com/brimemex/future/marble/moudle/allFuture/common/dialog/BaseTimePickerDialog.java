/*
 * Bottom dialog that supplies the time picker layout and year bounds visible to subclasses, with
 * no view setup of its own.
 */
package com.brimemex.future.marble.moudle.allFuture.common.dialog;

import com.brimemex.future.marble.R;

public class BaseTimePickerDialog extends BottomDialogFragment{
    protected static int START_YEAR =1970;
    protected static int END_YEAR = 2099;
    @Override
    public int getLayoutResId() {
        return R.layout.dialog_all_future_time_picker;
    }

    @Override
    public void initView() {

    }


}
