/*
 * Compound footer button that shows an icon above or beside a number, toggling between a normal
 * and a selected look. The constructor reads two drawables and two text colours from XML
 * attributes, then inflates its own layout into itself and keeps the icon and text views.
 * setSelected swaps both icon and text colour together and records the state in the public
 * isSelected field. setNum decides what the text shows and whether it is visible at all.
 */
package com.brimemex.future.marble.moudle.allFuture.community.widget.cardfooter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brimemex.future.marble.R;

/**
 * 底部的按钮，图标加文字
 */
public class FooterButton extends ConstraintLayout {

    /**
     * Either drawable is null when its attribute is absent, and setSelected then clears the icon.
     */
    private Drawable normalImage;
    private Drawable selectImage;

    /**
     * Fallback colours are used only when the matching colour attribute is not set in XML.
     */
    private static final int DEFAULT_NORMAL_COLOR = 0xff888888;
    private static final int DEFAULT_SELECT_COLOR = 0xffff0000;

    private int normalTextColor;
    private int selectTextColor;

    private TextView text;
    private ImageView image;

    /**
     * Mirrors the last value passed to setSelected; it starts false even though the normal icon
     * and colour are not applied until setSelected is first called.
     */
    public boolean isSelected;

    public FooterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FooterButton, defStyleAttr, 0);
        normalImage = a.getDrawable(R.styleable.FooterButton_community_fb_normal_image);
        selectImage = a.getDrawable(R.styleable.FooterButton_community_fb_select_image);

        normalTextColor = a.getColor(R.styleable.FooterButton_community_fb_normal_text_color,
                DEFAULT_NORMAL_COLOR);
        selectTextColor = a.getColor(R.styleable.FooterButton_community_fb_select_text_color,
                DEFAULT_SELECT_COLOR);
        // The TypedArray is recycled only after all four values have been read, as reading from a
        // recycled array is not allowed.
        a.recycle();

        // Must run before setSelected or setNum, because both use the text and image views found
        // here.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // returned view is this button itself.
        View view = inflater.inflate(R.layout.view_community_footer_button, this, true);

        text = view.findViewById(R.id.tv_num);
        image = view.findViewById(R.id.iv_icon);
    }

    /**
     * Does not call super, so the View's built-in selected state is not changed; the selected look
     * comes only from the drawable and colour swap below.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            isSelected = true;
            image.setImageDrawable(selectImage);
            text.setTextColor(selectTextColor);
        } else {
            isSelected = false;
            image.setImageDrawable(normalImage);
            text.setTextColor(normalTextColor);
        }
    }

    /**
     * Example: num 5 shows "5"; num 0 with emptyText "Like" shows "Like"; num 0 or negative with a
     * null emptyText sets an empty string and hides the text with GONE. An empty string for
     * emptyText keeps the view visible.
     */
    public void setNum(int num, String emptyText) {
        text.setText(num > 0 ? String.valueOf(num) : (emptyText == null ? "" : emptyText));
        if (num <= 0 && emptyText == null) {
            text.setVisibility(View.GONE);
        } else {
            text.setVisibility(View.VISIBLE);
        }

    }
}
