/*
 * Stacks a centre-cropped image under a half-transparent black overlay, which centres a horizontal
 * progress bar above a white text. The overlay starts hidden; setProgressVisible shows or hides
 * it, and the bar and text can be set and hidden one by one.
 */
package com.bratelor.dls.marble.baseui.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * An image with an upload overlay over it: a dark mask holding a progress bar and a text, one
 * above the other.
 */
public class VerticalProgressImageView extends FrameLayout {

    private final ImageView mImageView;
    private final LinearLayout mProgressLayout;
    private final ProgressBar mProgressBar;
    private final TextView mProgressText;

    public VerticalProgressImageView(Context context) {
        this(context, null);
    }

    public VerticalProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the overlay added later draws over the image.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressLayout = new LinearLayout(context);
        mProgressLayout.setOrientation(LinearLayout.VERTICAL);
        mProgressLayout.setGravity(Gravity.CENTER);
        mProgressLayout.setBackgroundColor(0x80000000);
        // 8 dp turned into pixels by the screen density.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        mProgressLayout.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the progress read as a percent.
        mProgressBar.setMax(100);
        mProgressLayout.addView(mProgressBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        mProgressText = new TextView(context);
        mProgressText.setTextColor(0xFFFFFFFF);
        // With no unit given, TextView takes this as sp.
        mProgressText.setTextSize(12);
        mProgressLayout.addView(mProgressText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        addView(mProgressLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressLayout.setVisibility(GONE);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /** Shows progress, 0 to 100, on the bar and as a percent text. */
    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // The text shows the number as given, e.g. 45 becomes 45%.
        mProgressText.setText(progress + "%");
    }

    public void setProgressBarProgress(int progress) {
        // Leaves the text as it was.
        mProgressBar.setProgress(progress);
    }

    public void setProgressText(CharSequence text) {
        mProgressText.setText(text);
    }

    public void setProgressVisible(boolean visible) {
        mProgressLayout.setVisibility(visible ? VISIBLE : GONE);
        // Showing also brings back a bar or text hidden one by one; hiding hides only the overlay.
        if (visible) {
            mProgressBar.setVisibility(VISIBLE);
            mProgressText.setVisibility(VISIBLE);
        }
    }

    public void setProgressBarVisible(boolean visible) {
        // GONE takes the bar out of the layout, so the centred column holds just the text.
        mProgressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setProgressTextVisible(boolean visible) {
        mProgressText.setVisibility(visible ? VISIBLE : GONE);
    }
}
