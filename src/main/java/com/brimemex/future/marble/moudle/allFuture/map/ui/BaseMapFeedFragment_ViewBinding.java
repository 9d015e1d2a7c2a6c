/*
 * Binds a BaseMapFeedFragment to its layout: the constructor looks up each required view in
 * source, stores it in the matching fragment field and routes clicks on the refresh button to
 * onViewClicked. unbind reverses all of this, and it can run only once after construction, because
 * a second call finds target null and throws.
 */
package com.brimemex.future.marble.moudle.allFuture.map.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class BaseMapFeedFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind; this is what marks the bindings as cleared.
     */
    private BaseMapFeedFragment target;

    /**
     * Kept so unbind can detach its click listener.
     */
    private View refreshButton;

    public BaseMapFeedFragment_ViewBinding(BaseMapFeedFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted field name goes into that error message.
        target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
        target.noDataIcon = Utils.findRequiredViewAsType(source, R.id.no_data_icon, "field 'noDataIcon'", ImageView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", LinearLayout.class);
        target.noDataDesc = Utils.findRequiredViewAsType(source, R.id.no_data_desc, "field 'noDataDesc'", TextView.class);
        target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", TextView.class);
        target.rvFeed = Utils.findRequiredViewAsType(source, R.id.rv_feed, "field 'rvFeed'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_refresh, "method 'onViewClicked'");
        refreshButton = view;
        // The debouncing listener drops rapid repeat clicks before forwarding to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        BaseMapFeedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.netError = null;
        target.noDataIcon = null;
        target.noData = null;
        target.noDataDesc = null;
        target.noDataTip = null;
        target.rvFeed = null;

        // Removing the listener drops the anonymous class's reference to the fragment.
        refreshButton.setOnClickListener(null);
        refreshButton = null;
    }
}
