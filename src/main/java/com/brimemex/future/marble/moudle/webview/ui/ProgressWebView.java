/*
 * Shows a thin horizontal progress bar as a child of the web view and reports page progress,
 * scroll moves and content height changes to optional listeners. updateProgress sets the bar's
 * value and visibility. onScrollChanged moves the bar to the current scroll offset so it stays at
 * the top of the visible area. draw and onLayout compare the vertical scroll range with the last
 * stored height and report any difference. loadUrl resets the bar position and the stored height
 * on each page load, so the next page's height is reported as a change from zero.
 */
package com.brimemex.future.marble.moudle.webview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brimemex.future.marble.R;

public class ProgressWebView extends WebView {

    private ProgressBar mProgressBar;
    private OnScrollChangeListener mOnScrollChangeListener;

    private OnProgressChangeListener progressChangeListener;
    /**
     * Set only by hideProgressBar and never cleared here, so once it is set, every later update
     * keeps the bar gone.
     */
    private boolean isHide = false;

    /**
     * Last height passed to the listener. It starts at 0 and loadUrl puts it back to 0, so the
     * first height measured for a new page is reported as a change from 0.
     */
    private int contentHeight;
    private OnContentHeightChangeListener listener;
    public interface OnContentHeightChangeListener {
        void onContentHeightChange(int oldHeight, int newHeight);
    }

    public interface OnProgressChangeListener{
        void onChange(int progress);
    }

    public interface OnScrollChangeListener {
        void onScrollChange(View view, int l, int t, int oldl, int oldt);
    }

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar fills the web view's width, and 4 is its height in pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 4);
        mProgressBar.setLayoutParams(layoutParams);
        Drawable drawable = context.getResources().getDrawable(R.drawable.web_progress_bar_states);
        mProgressBar.setProgressDrawable(drawable);
        addView(mProgressBar);
    }

    public void updateProgress(int newProgress) {
        // The listener hears every value, even while the bar is hidden.
        if (progressChangeListener != null) {
            progressChangeListener.onChange(newProgress);
        }
        if(isHide){
            mProgressBar.setVisibility(GONE);
        } else {
            // At 100 the bar hides. Any lower value shows the bar again and sets it: 100 followed
            // by a new load at 10 brings the bar back at 10.
            if (newProgress == 100) {
                mProgressBar.setVisibility(GONE);
            } else {
                if (mProgressBar.getVisibility() == GONE) {
                    mProgressBar.setVisibility(VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int newContentHeight = getRealContentHeight();
        // The listener fires once per distinct height: a page growing from 800 to 1500 gives (800,
        // 1500), then 1500 is stored and further draws at 1500 stay silent.
        if(newContentHeight != contentHeight){
            if(listener!=null){
                listener.onContentHeightChange(contentHeight, newContentHeight);
            }
            contentHeight = newContentHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Same check as in draw, so a height change seen during layout is reported without waiting
        // for a draw. Whichever runs first stores the new height, so the other does not repeat the
        // call.
        int newContentHeight = getRealContentHeight();
        if(newContentHeight != contentHeight){
            if(listener!=null){
                listener.onContentHeightChange(contentHeight, newContentHeight);
            }
            contentHeight = newContentHeight;
        }
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run inside the current page, so they keep the bar position and the
        // stored height.
        if(url!=null && !url.startsWith("javascript:")){
            // The cast expects AbsoluteLayout params, which WebView uses for its children because
            // it is an AbsoluteLayout.
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
            layoutParams.y = 0;
            mProgressBar.setLayoutParams(layoutParams);
            contentHeight = 0;
        }
        super.loadUrl(url);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of the web view scroll with its content, so the bar is moved to the new scroll
        // offset (l, t) to keep it at the top-left of what is on screen.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        mProgressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    public int getRealContentHeight() {
        // The vertical scroll range is the full height of the rendered content, not the view's own
        // height.
        return computeVerticalScrollRange();
    }

    public void hideProgressBar() {
        isHide = true;
    }

    public void setOnContentHeightChangeListener(OnContentHeightChangeListener l){
        this.listener = l;
    }

    public void setProgressChangeListener(
        OnProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }
}
