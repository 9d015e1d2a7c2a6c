/*
 * create returns a new builder. Stroke and Radius configure one GradientDrawable and return this
 * for chaining, and build sets that drawable as a view's background.
 */
package com.brimemex.future.marble.AHcommon.rich.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 圆角、描边背景的build
 */
public class ShapeBuilder {

    /**
     * Every view passed to build gets this same drawable object. Later Stroke or Radius calls
     * therefore also change the drawable already set on earlier views.
     */
    private final GradientDrawable drawable = new GradientDrawable();

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    public ShapeBuilder Stroke(int width, int color) {
        drawable.setStroke(width, color);
        return this;
    }

    public ShapeBuilder Radius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    /**
     * A null view is ignored.
     */
    public void build(View view) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
