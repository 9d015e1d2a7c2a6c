package com.brimemex.future.marble.moudle.allFuture.home.search.widget;

import android.content.Context;

import com.brimemex.future.marble.moudle.allFuture.common.myview.CustomStringFooter;

/**
 * The search results' load-more footer; once there is no more data it shows the text given here.
 */
public class HomeSearchFooter extends CustomStringFooter {

    public HomeSearchFooter(Context context) {
        super(context);
    }

    public void setText(int resId) {
        setNoMoreDataString(getContext().getString(resId));
    }
}
