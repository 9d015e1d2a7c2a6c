/*
 * Inflates the open-notice layout into this RelativeLayout and forwards clicks on its tv_open view
 * to the listener passed to the constructor.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brimemex.future.marble.R;

public class NoticeHeaderView extends RelativeLayout {

    public NoticeHeaderView(Context context, OnClickListener listener) {
        super(context);
        initView(context, listener);
    }

    private void initView(Context context, OnClickListener listener) {
        // With attachToRoot true, inflate returns this view, so the lookup searches the newly
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_open_notice,this,true)
                .findViewById(R.id.tv_open).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v);
                    }
                });
    }
}
