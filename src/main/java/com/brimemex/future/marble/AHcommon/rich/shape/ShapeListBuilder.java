/*
 * Collects drawables under state sets into a StateListDrawable and sets it as a view's background.
 * A StateListDrawable uses the first entry whose states match, so the order of addShape calls
 * matters.
 */
package com.brimemex.future.marble.AHcommon.rich.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;

/**
 * 圆角背景选择器build
 */
public class ShapeListBuilder {

    private StateListDrawable drawable;
    private Drawable mTemplate;

    public ShapeListBuilder(Drawable template) {
        mTemplate = template;
        drawable = new StateListDrawable();
    }

    public static ShapeListBuilder create(Drawable template) {
        return new ShapeListBuilder(template);
    }

    public ShapeListBuilder addShape(Drawable shape, int... state) {
        drawable.addState(state, shape);
        return this;
    }

    public void build(View view) {
        // Adds the template with an empty state set, which matches any state. Because it goes in
        // last, it only shows when no earlier shape matches. Each extra call to build adds the
        // template again.
        addShape(mTemplate);
        // setBackground needs API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }
}
