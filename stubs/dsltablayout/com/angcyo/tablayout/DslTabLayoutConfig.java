/*
 * Stand-in for DslTabLayout (com.angcyo.tablayout), which no registry serves:
 * the members this app calls, written from its callers.
 */
package com.angcyo.tablayout;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * How the tabs look: text colors and sizes and icon colors for the selected and the other tabs,
 * and how they blend while the pages scroll.
 */
public class DslTabLayoutConfig {

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    public final DslTabLayout tabLayout;
    public int tabSelectColor = 0xFF333333;
    public int tabDeselectColor = 0xFF999999;
    public boolean tabEnableGradientColor = true;
    public boolean tabEnableIcoGradientColor = false;
    public int tabIcoSelectColor = 0xFF333333;
    public int tabIcoDeselectColor = 0xFF999999;
    public boolean tabEnableGradientScale = false;
    public float tabMaxScale = 1f;
    public float tabMinScale = 1f;
    public boolean tabEnableGradientTextSize = false;
    /** Pixels; 0 leaves the text size alone. */
    public float tabTextMaxSize;
    public float tabTextMinSize;
    public boolean tabEnableTextBold = false;

    public DslTabLayoutConfig(DslTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setTabSelectColor(int color) {
        tabSelectColor = color;
    }

    public void setTabDeselectColor(int color) {
        tabDeselectColor = color;
    }

    /** The text view of a tab: the tab itself or its first text child. */
    public TextView onGetTextStyleView(View itemView, int index) {
        return (TextView) findFirst(itemView, TextView.class);
    }

    /** The icon view of a tab: its first image child. */
    public View onGetIcoStyleView(View itemView, int index) {
        return findFirst(itemView, ImageView.class);
    }

    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    void onUpdateItemStyle(View itemView, int index, boolean select) {
        TextView textView = onGetTextStyleView(itemView, index);
        if (textView != null) {
            textView.setTextColor(select ? tabSelectColor : tabDeselectColor);
            if (tabEnableTextBold) {
                textView.setTypeface(select ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            }
            if (tabTextMaxSize > 0 && tabTextMinSize > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, select ? tabTextMaxSize : tabTextMinSize);
            }
        }
        if (tabEnableIcoGradientColor) {
            View ico = onGetIcoStyleView(itemView, index);
            if (ico instanceof ImageView) {
                ((ImageView) ico).setImageTintList(ColorStateList.valueOf(select ? tabIcoSelectColor : tabIcoDeselectColor));
            }
        }
        if (tabEnableGradientScale) {
            float scale = select ? tabMaxScale : tabMinScale;
            itemView.setScaleX(scale);
            itemView.setScaleY(scale);
        }
    }

    /** Blends the tab being left (fromView) and the tab being reached (toView) by positionOffset. */
    public void onPageViewScrolled(View fromView, View toView, float positionOffset) {
        if (fromView == toView) {
            return;
        }
        int fromIndex = tabLayout.getTabIndicator().currentIndex;
        int toIndex = tabLayout.getTabIndicator()._targetIndex;
        // Only text colour and scale are blended here; unlike the library, this stub ignores
        // tabEnableIcoGradientColor and tabEnableGradientTextSize while the pages scroll, so icon
        // tints and text sizes jump at selection.
        if (tabEnableGradientColor) {
            if (fromView != null) {
                _gradientColor(onGetTextStyleView(fromView, fromIndex), tabSelectColor, tabDeselectColor, positionOffset);
            }
            _gradientColor(onGetTextStyleView(toView, toIndex), tabDeselectColor, tabSelectColor, positionOffset);
        }
        if (tabEnableGradientScale) {
            _gradientScale(fromView, tabMaxScale, tabMinScale, positionOffset);
            _gradientScale(toView, tabMinScale, tabMaxScale, positionOffset);
        }
    }

    public void _gradientColor(View view, int startColor, int endColor, float percent) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor((Integer) ARGB.evaluate(percent, startColor, endColor));
        }
    }

    public void _gradientIcoColor(View view, int startColor, int endColor, float percent) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageTintList(ColorStateList.valueOf((Integer) ARGB.evaluate(percent, startColor, endColor)));
        }
    }

    public void _gradientScale(View view, float startScale, float endScale, float percent) {
        if (view != null) {
            float scale = startScale + (endScale - startScale) * percent;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    public void _gradientTextSize(TextView view, float startSize, float endSize, float percent) {
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize + (endSize - startSize) * percent);
        }
    }
}
