/*
 * Assigns CropResultActivity's toolbar, crop view and loading layout by resource ID from a root
 * view, by default the window's decor view, and unbind sets all three fields back to null. Every
 * lookup is required, so a missing or wrongly typed view fails while constructing the binding.
 */
package com.brimemex.future.marble.AHcommon.Image;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimemex.future.marble.AHcommon.uCrop.view.UCropView;
import com.brimemex.future.marble.R;

public class CropResultActivity_ViewBinding implements Unbinder {
    private CropResultActivity target;

    public CropResultActivity_ViewBinding(CropResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CropResultActivity_ViewBinding(CropResultActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.uCropView = Utils.findRequiredViewAsType(source, R.id.ucrop, "field 'uCropView'", UCropView.class);
        target.pbLoadingLayout = Utils.findRequiredViewAsType(source, R.id.pb_loading_layout, "field 'pbLoadingLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CropResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a second unbind hits the check above and throws
        // IllegalStateException.
        this.target = null;

        target.toolbar = null;
        target.uCropView = null;
        target.pbLoadingLayout = null;
    }
}
