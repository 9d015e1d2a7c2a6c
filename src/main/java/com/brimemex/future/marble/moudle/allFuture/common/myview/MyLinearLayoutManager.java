/*
 * Adds no behaviour to LinearLayoutManager: both constructors pass straight through, the second
 * with orientation and reverse layout, so it works wherever a LinearLayoutManager does.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The app's LinearLayoutManager, a base that subclasses extend.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
