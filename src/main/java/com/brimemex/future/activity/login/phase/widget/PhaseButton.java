/*
 * Compound button that inflates a layout with a main text, a main image and a flag image, and
 * fills the first two from XML attributes. The flag image switches between the check drawable and
 * the add drawable as setSelected is called, and the public isSelected field records the choice.
 */
package com.brimemex.future.activity.login.phase.widget;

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

public class PhaseButton extends ConstraintLayout {

    /**
     * Mirrors the last setSelected call; the View's own selected state is left unchanged because
     * the override does not call super.
     */
    public boolean isSelected;

    private ImageView ivFlag;
    private Drawable mainImage;
    private String mainText;
    private Drawable addImage;
    private Drawable checkImage;

    public PhaseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhaseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhaseButton, defStyleAttr, 0);

        // Attributes are read by styleable index: 2 is the main image, 0 the add image, 1 the
        // check image and 3 the text; they must be read before initView uses them.
        mainImage = a.getDrawable(2);
        addImage = a.getDrawable(0);
        checkImage = a.getDrawable(1);
        mainText = a.getString(3);

        a.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(com.brimemex.future.activity.R.layout.view_login_phase_button, this, true);

        TextView tvMain = view.findViewById(com.brimemex.future.activity.R.id.tv_main);
        tvMain.setText(mainText);

        ImageView ivMain = view.findViewById(com.brimemex.future.activity.R.id.iv_main);
        ivMain.setImageDrawable(mainImage);

        // Kept as a field because setSelected swaps its drawable later.
        ivFlag = view.findViewById(com.brimemex.future.activity.R.id.iv_flag);
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (isSelected) {
            this.isSelected = true;
            ivFlag.setImageDrawable(checkImage);
        } else {
            this.isSelected = false;
            ivFlag.setImageDrawable(addImage);
        }
    }
}
