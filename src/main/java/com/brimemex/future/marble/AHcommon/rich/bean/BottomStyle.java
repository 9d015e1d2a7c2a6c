/*
 * Holds the text size, text color and typeface codes plus the background values for a normal and a
 * selected button. The constructor sets all five public fields directly.
 */
package com.brimemex.future.marble.AHcommon.rich.bean;

/**
 * BottomStyle class 设置底部导航栏的样式
 */

public class BottomStyle {
    public float textSize;
    public int textColor;
    public int textTypeface;
    public int buttonBackground;
    public int selectedButtonBackground;
    public BottomStyle(float textSize, int textColor, int textTypeface,
                       int buttonBackground, int selectedButtonBackground) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.textTypeface = textTypeface;
        this.buttonBackground = buttonBackground;
        this.selectedButtonBackground = selectedButtonBackground;
    }
}
