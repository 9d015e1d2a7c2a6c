/*
 * Connects AllTabFragment to its layout: it finds the cancel icon and the RecyclerView in the
 * source view and stores them in the fragment's fields. It also routes cancel clicks through a
 * debouncing listener to onViewClicked. unbind reverses this, and it can only run once per
 * binding.
 */
package com.brimemex.future.marble.moudle.allFuture.template.v2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class AllTabFragment_ViewBinding implements Unbinder {
    private AllTabFragment target;

    private View iconCancelView;

    public AllTabFragment_ViewBinding(final AllTabFragment target, View source) {
        this.target = target;

        View view;
        // The required-view lookups fail when the id is missing from the layout, so a renamed view
        // id breaks binding straight away.
        view = Utils.findRequiredView(source, R.id.icon_cancel, "field 'iconCancel' and method 'onViewClicked'");
        target.iconCancel = Utils.castView(view, R.id.icon_cancel, "field 'iconCancel'", ImageView.class);
        iconCancelView = view;
        // The debouncing listener drops rapid repeated taps, so quick double taps do not call
        // onViewClicked twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.rvData = Utils.findRequiredViewAsType(source, R.id.rv_data, "field 'rvData'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AllTabFragment target = this.target;
        // Clearing target first makes a second unbind call throw here instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconCancel = null;
        target.rvData = null;

        // Removing the listener drops its reference to the fragment, so the icon no longer calls
        // into it.
        iconCancelView.setOnClickListener(null);
        iconCancelView = null;
    }
}
