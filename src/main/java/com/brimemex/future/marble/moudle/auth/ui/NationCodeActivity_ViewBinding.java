/*
 * Binds the picker's six view fields from a root view and clears them again. The one-argument
 * constructor uses the activity's window decor view as that root. unbind nulls every field and
 * drops the activity reference.
 */
package com.brimemex.future.marble.moudle.auth.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bratelor.dls.marble.baseui.view.IndexBar;
import com.brimemex.future.marble.R;

public class NationCodeActivity_ViewBinding implements Unbinder {
    private NationCodeActivity target;

    public NationCodeActivity_ViewBinding(NationCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NationCodeActivity_ViewBinding(NationCodeActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is not found under source or the view is of another type,
        // so a layout missing any of these views fails here rather than later.
        target.rv_nationCode = Utils.findRequiredViewAsType(source, R.id.rv_nationCode, "field 'rv_nationCode'", RecyclerView.class);
        target.ll_nationCode_topgroup = Utils.findRequiredViewAsType(source, R.id.ll_nationCode_topgroup, "field 'll_nationCode_topgroup'", LinearLayout.class);
        target.txt_nationCode_toptitle = Utils.findRequiredViewAsType(source, R.id.txt_nationCode_toptitle, "field 'txt_nationCode_toptitle'", TextView.class);
        target.txt_nationCode_bottomtitle = Utils.findRequiredViewAsType(source, R.id.txt_nationCode_bottomtitle, "field 'txt_nationCode_bottomtitle'", TextView.class);
        target.indexbar_nationCode = Utils.findRequiredViewAsType(source, R.id.indexbar_nationCode, "field 'indexbar_nationCode'", IndexBar.class);
        target.txt_nationCode_index = Utils.findRequiredViewAsType(source, R.id.txt_nationCode_index, "field 'txt_nationCode_index'", TextView.class);
    }

    @Override
    public void unbind() {
        NationCodeActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the activity.
        this.target = null;

        target.rv_nationCode = null;
        target.ll_nationCode_topgroup = null;
        target.txt_nationCode_toptitle = null;
        target.txt_nationCode_bottomtitle = null;
        target.indexbar_nationCode = null;
        target.txt_nationCode_index = null;
    }
}
