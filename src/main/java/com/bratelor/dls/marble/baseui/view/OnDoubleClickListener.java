package com.bratelor.dls.marble.baseui.view;

import android.os.SystemClock;
import android.view.View;

/** Calls {@link #doubleClick} for a second click within {@link #DOUBLE_CLICK_TIME} ms of the first. */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final long DOUBLE_CLICK_TIME = 300;

    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (mLastClickTime != 0 && now - mLastClickTime <= DOUBLE_CLICK_TIME) {
            mLastClickTime = 0;
            doubleClick(v);
        } else {
            mLastClickTime = now;
        }
    }

    public abstract void doubleClick(View v);
}
