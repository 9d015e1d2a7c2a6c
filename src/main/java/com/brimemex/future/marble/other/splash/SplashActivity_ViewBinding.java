/*
 * Binds and clears the four splash views of SplashActivity. Each view is found by ID under the
 * given root view and cast to its type. The one-argument constructor uses the window's decor view
 * as that root.
 */
package com.brimemex.future.marble.other.splash;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimemex.future.marble.R;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    public SplashActivity_ViewBinding(SplashActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the view is missing or
        // of another type, so a layout change shows up at bind time.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.img_image, "field 'imageView'", ImageView.class);
        target.textJump = Utils.findRequiredViewAsType(source, R.id.text_jump, "field 'textJump'", TextView.class);
        target.advertiseHint = Utils.findRequiredViewAsType(source, R.id.advertise_hint, "field 'advertiseHint'", TextView.class);
        target.bottomArea = Utils.findRequiredViewAsType(source, R.id.bottom_area, "field 'bottomArea'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are nulled so the activity holds no views after unbinding.
        target.imageView = null;
        target.textJump = null;
        target.advertiseHint = null;
        target.bottomArea = null;
    }
}
