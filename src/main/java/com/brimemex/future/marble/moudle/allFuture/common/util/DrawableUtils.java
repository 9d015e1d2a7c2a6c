/*
 * Builds Android background drawables and converts color values for UI elements: rounded or
 * outlined rectangles from hex strings or from a ChannelBadge's shape and font styles, a vertical
 * two-color gradient, and a ring made of two stacked ovals. parseBadge applies the badge drawable,
 * font color and name to a TextView. isDark builds on rgbToGrayScale. Color strings passed to
 * Color.parseColor must be valid, or it throws.
 */
package com.brimemex.future.marble.moudle.allFuture.common.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.moudle.allFuture.common.bean.BadgeFontStyle;
import com.brimemex.future.marble.moudle.allFuture.common.bean.ChannelBadge;

public class DrawableUtils {

    /**
     * The background color is always parsed, but strokeColor is parsed only when strokeWidth is
     * positive. A zero or negative roundSize leaves square corners.
     */
    public static Drawable createDrawable(int strokeWidth, float roundSize, String strokeColor, String backColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(Color.parseColor(backColor));
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
        }
        if (roundSize > 0) {
            drawable.setCornerRadius(roundSize);
        }
        return drawable;
    }

    public static Drawable createGradientDrawable(int startColor, int endColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The first color is drawn at the top and the second at the bottom.
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        return drawable;
    }

    public static Drawable createDrawable(ChannelBadge channelBadge) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float roundSize = 0;
        boolean isBorder = false;
        if (channelBadge.getShapeStyle() != null) {
            // The border radius is given in dp and is converted to pixels here.
            roundSize = ResUtils.dp2px(channelBadge.getShapeStyle().getBorderRadius());
            // shape style named "1" means the badge has a border
            isBorder = channelBadge.getShapeStyle().getName().equals("1");
        }
        BadgeFontStyle fontStyle = channelBadge.getFontStyle();
        // With no font style the result is null, even when a shape style was present. parseBadge
        // then leaves the view's existing background unchanged.
        if (fontStyle == null)
            return null;
        drawable.setColor(Color.parseColor(fontStyle.getBgColor()));
        if (isBorder) {
            int color = Color.parseColor(fontStyle.getBorderColor());
            // The border is 1dp wide and drawn in the font style's border color.
            drawable.setStroke(ResUtils.dp2pxInOffset(1f), color);
        }
        if (roundSize > 0) {
            drawable.setCornerRadius(roundSize);
        }
        return drawable;
    }

    public static void parseBadge(TextView textView, ChannelBadge channelBadge) {
        Drawable drawable = createDrawable(channelBadge);
        if (drawable != null)
            textView.setBackground(drawable);
        BadgeFontStyle fontStyle = channelBadge.getFontStyle();
        if (fontStyle != null && !TextUtils.isEmpty(fontStyle.getFontColor()))
            textView.setTextColor(Color.parseColor(fontStyle.getFontColor()));
        // The badge name is set even when there is no font style.
        textView.setText(channelBadge.getBadgeName());
    }

    public static Drawable createItemHeaderDrawable(int color1, int color2, int borderSize) {

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        gradientDrawable1.setShape(GradientDrawable.OVAL);
        gradientDrawable1.setColor(color1);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(GradientDrawable.OVAL);
        gradientDrawable2.setColor(color2);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable1, gradientDrawable2});
        // The inner oval is inset by borderSize on every side, so the outer oval shows as a ring
        // of that width. For example, a 100px view with borderSize 4 gets a 92px inner oval.
        layerDrawable.setLayerInset(1, borderSize, borderSize, borderSize, borderSize);
        return layerDrawable;
    }

    /**
     * 颜色值转为颜色int值
     */
    public static int strToColorInt(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        if (color.startsWith("0x")) {
            color = color.substring(2);
        } else if (color.startsWith("#")) {
            color = color.substring(1);
        }
        // The value is parsed before the length check. For example, "#FF8800" becomes 0xFF8800,
        // and because it has 6 digits, opaque alpha is added. An 8-digit value keeps its own
        // alpha. Non-hex text makes parseLong throw.
        long colorValue = Long.parseLong(color, 16);
        if (color.length() == 6) {
            colorValue |= 0xffffffffff000000L;
        } else if (color.length() != 8) {
            throw new java.lang.IllegalArgumentException("Unknown color");
        }
        return (int) colorValue;
    }

    /**
     * rgb 转 gray
     *
     * @return gray  0~255
     */
    public static int rgbToGrayScale(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The weights sum to 1, so the result stays within 0 to 255. For example, pure red gives
        // 255 × 0.299 = 76.
        return (int) ((float) red * 0.299f + (float) green * 0.587f + (float) blue * 0.114f);
    }

    /**
     * 是否是深色
     */
    public static boolean isDark(int color) {
        // Pure red (76) counts as dark, while white (255) does not.
        return (rgbToGrayScale(color) < 192);
    }
}
