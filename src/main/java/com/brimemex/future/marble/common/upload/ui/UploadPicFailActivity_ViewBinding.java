/*
 * Connects the activity's RecyclerView field from the layout and sends clicks on tv_done and
 * img_cancel to its onClick, through click listeners that drop quick repeat taps. unbind clears
 * the field and listeners and can run only once.
 */
package com.brimemex.future.marble.common.upload.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class UploadPicFailActivity_ViewBinding implements Unbinder {
    private UploadPicFailActivity target;

    private View view7f0b04ed;
    private View view7f0b0446;

    public UploadPicFailActivity_ViewBinding(UploadPicFailActivity target) {
        // Looks up views under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public UploadPicFailActivity_ViewBinding(final UploadPicFailActivity target, View source) {
        this.target = target;

        View view;
        // Fails at once if the layout has no view with this id.
        target.rv_uploadFail = Utils.findRequiredViewAsType(source, R.id.rv_uploadFail, "field 'rv_uploadFail'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_done, "method 'onClick'");
        view7f0b04ed = view;
        // The debouncing listener ignores a second tap that comes in right after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_cancel, "method 'onClick'");
        view7f0b0446 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        UploadPicFailActivity target = this.target;
        // A second unbind throws because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_uploadFail = null;

        // Clearing the listeners and view references stops the views from calling into the
        // finished activity.
        view7f0b04ed.setOnClickListener(null);
        view7f0b04ed = null;
        view7f0b0446.setOnClickListener(null);
        view7f0b0446 = null;
    }
}
