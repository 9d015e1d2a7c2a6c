/*
 * Provides a load-more footer for SmartRefreshLayout that shows an animated GIF while loading and
 * swaps it for a short grey text line once no more data remains. Both views are created in code.
 * The text starts with the loading_finish string resource and can be replaced through
 * setNoMoreDataString. Apart from setNoMoreData, the fixed Translate spinner style and onMoving,
 * which passes drag values to an optional listener, the RefreshFooter callbacks do nothing.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import pl.droidsonroids.gif.GifImageView;

public class CustomStringFooter extends LinearLayout implements RefreshFooter {
    private TextView mText;
    private GifImageView mRefreshGif;
    /**
     * Optional listener for drag offsets; null means onMoving forwards nothing.
     */
    private Function3<Integer, Integer, Integer, Unit> onMoving;

    public CustomStringFooter(Context context) {
        this(context, null);
    }

    public CustomStringFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomStringFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        mRefreshGif = new GifImageView(context);
        mRefreshGif.setLayoutParams(new LayoutParams(ResUtils.dp2pxInSize(32), ResUtils.dp2pxInSize(32)));
        // The GIF is shown through a GifImageView in a 32dp square; this class never starts or
        // stops it explicitly.
        mRefreshGif.setImageResource(R.drawable.refresh_gif);

        addView(mRefreshGif);

        mText = new TextView(context);
        mText.setText(R.string.loading_finish);
        mText.setTextColor(0xff838383);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ResUtils.dp2pxInSize(32)));
        addView(mText);
        // The text stays hidden until setNoMoreData(true), so a fresh footer shows only the GIF.
        // The 44dp minimum height keeps the row taller than its 32dp children.
        mText.setVisibility(GONE);
        setMinimumHeight(ResUtils.dp2pxInSize(44));
    }

    public void setNoMoreDataString(String string) {
        mText.setText(string);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // true makes the text visible and sets the GIF to GONE; false does the opposite. Both
        // cases return true.
        if (noMoreData) {

            mText.setVisibility(VISIBLE);
            mRefreshGif.setVisibility(GONE);
        } else {

            mText.setVisibility(GONE);
            mRefreshGif.setVisibility(VISIBLE);

        }
        return true;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style keeps the footer moving with the list content as it is pulled up.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        // isDragging and percent are dropped; the listener receives only offset, footerHeight and
        // maxDragHeight, in that order.
        if (onMoving != null) {
            onMoving.invoke(offset, footerHeight, maxDragHeight);
        }
    }

    public void setOnMovingListener(Function3<Integer, Integer, Integer, Unit> onMoving) {
        this.onMoving = onMoving;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Zero means the refresh layout waits no extra time after loading finishes.
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
