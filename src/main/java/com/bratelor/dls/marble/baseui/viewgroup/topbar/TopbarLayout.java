package com.bratelor.dls.marble.baseui.viewgroup.topbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.baseui.R;

/**
 * The title bar of a page: a back image on the left, a title in the middle and, on the right,
 * either a text or an image plus a second image. Taps go to the {@link OnTopbarClickListener}.
 */
public class TopbarLayout extends RelativeLayout implements View.OnClickListener {

    public ImageView img_left;
    public TextView tv_mainTitle;
    public ImageView img_right;
    public ImageView img_right2;
    public TextView tv_right;

    private OnTopbarClickListener mTopbarClickListener;
    private boolean mRightImageInUse;

    public TopbarLayout(Context context) {
        this(context, null);
    }

    public TopbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.baseui_layout_topbar, this, true);
        img_left = findViewById(R.id.img_topbar_left);
        tv_mainTitle = findViewById(R.id.tv_topbar_mainTitle);
        img_right = findViewById(R.id.img_topbar_right);
        img_right2 = findViewById(R.id.img_topbar_right_2);
        tv_right = findViewById(R.id.tv_topbar_right);
        img_left.setOnClickListener(this);
        tv_mainTitle.setOnClickListener(this);
        img_right.setOnClickListener(this);
        img_right2.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mTopbarClickListener == null) {
            return;
        }
        if (v == img_left) {
            mTopbarClickListener.onLeftPartClick();
        } else if (v == img_right || v == tv_right) {
            mTopbarClickListener.onRightPartClick();
        } else if (v == img_right2) {
            mTopbarClickListener.onRight2PartClick();
        } else if (v == tv_mainTitle) {
            mTopbarClickListener.onFunctionPartClick();
        }
    }

    public void setOnTopbarClickListener(OnTopbarClickListener listener) {
        mTopbarClickListener = listener;
    }

    public void setMainTitle(CharSequence title) {
        tv_mainTitle.setText(title);
    }

    public void setMainTitleTextColor(int color) {
        tv_mainTitle.setTextColor(color);
    }

    public void setLeftImage(Drawable drawable) {
        img_left.setImageDrawable(drawable);
    }

    /** Shows the right image in place of the right text. */
    public void setRightImage(Drawable drawable) {
        img_right.setImageDrawable(drawable);
        img_right.setVisibility(VISIBLE);
        tv_right.setVisibility(GONE);
        mRightImageInUse = true;
    }

    public void setRight2Image(Drawable drawable) {
        img_right2.setImageDrawable(drawable);
        img_right2.setVisibility(VISIBLE);
    }

    /** Shows the right text in place of the right image. */
    public void setRightText(CharSequence text) {
        tv_right.setText(text);
        tv_right.setVisibility(VISIBLE);
        img_right.setVisibility(GONE);
        mRightImageInUse = false;
    }

    public void setRightTextColor(int color) {
        tv_right.setTextColor(color);
    }

    /** The size in sp. */
    public void setRightTextSize(int size) {
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Shows or hides whichever of the right text and the right image is in use. */
    public void setRightVisibility(int visibility) {
        if (!mRightImageInUse && tv_right.getText().length() > 0) {
            tv_right.setVisibility(visibility);
        } else {
            img_right.setVisibility(visibility);
        }
    }

    /** Whether the left part and the right part take taps. */
    public void setEnable(boolean leftEnabled, boolean rightEnabled) {
        img_left.setEnabled(leftEnabled);
        img_right.setEnabled(rightEnabled);
        tv_right.setEnabled(rightEnabled);
    }
}
