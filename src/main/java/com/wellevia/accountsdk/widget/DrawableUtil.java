package com.wellevia.accountsdk.widget;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

class DrawableUtil {

    /**
     * A progress drawable of one colour: the bar fills from the left as far as the level.
     */
    static Drawable createColorDrawable(String color) {
        return new ClipDrawable(new ColorDrawable(Color.parseColor(color)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }
}
