/*
 * Connects a MediaWatchActivity to its layout. It looks up the activity's three view fields and
 * the save and share buttons in a root view, and forwards button clicks to onViewClicked. unbind
 * undoes all of this once, so the activity's views and listeners are no longer referenced.
 */
package com.brimemex.future.marble.moudle.allFuture.common.activity;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class MediaWatchActivity_ViewBinding implements Unbinder {
    private MediaWatchActivity target;

    private View viewBtnSave;
    private View viewBtnShare;

    public MediaWatchActivity_ViewBinding(MediaWatchActivity target) {
        // Binds against the activity's whole window, through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    public MediaWatchActivity_ViewBinding(final MediaWatchActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or the view has the wrong type, so
        // layout changes show up at bind time.
        target.rvMedia =  Utils.findRequiredViewAsType(source, R.id.rv_media, "field 'rvMedia'", RecyclerView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.tvImageIndex = Utils.findRequiredViewAsType(source, R.id.tv_imageIndex, "field 'tvImageIndex'", TextView.class);
        viewBtnSave = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
        // The debouncing listener drops a click that follows another too closely, so one tap
        // triggers one save or share.
        viewBtnSave.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        viewBtnShare = Utils.findRequiredView(source, R.id.btn_share, "method 'onViewClicked'");
        viewBtnShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MediaWatchActivity temp = target;
        // A second unbind call fails loudly instead of touching views that have already been
        // cleared.
        if (temp == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        temp.rvMedia = null;
        temp.rootView = null;
        temp.tvImageIndex = null;
        // Listeners are removed before the references are dropped, so the buttons stop calling
        // back into the activity.
        viewBtnSave.setOnClickListener(null);
        viewBtnSave = null;
        viewBtnShare.setOnClickListener(null);
        viewBtnShare = null;
    }
}
