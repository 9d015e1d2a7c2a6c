/*
 * Supplies the load-more footer for a SmartRefreshLayout list: a centred horizontal row with a
 * looping Lottie loading animation and a bold grey message. The message takes the animation's
 * place once the layout reports no more data. Both child views are built in code at construction.
 * Only setNoMoreData and onMoving do anything; the other RefreshFooter callbacks are empty. The
 * message starts as an empty string, so callers set it with setText before the no-more-data state
 * is shown, and may attach a listener that receives drag offsets.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bratelor.dls.marble.basesdk.utils.ResUtils;
import com.brimemex.future.marble.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class AllFutureFooter extends LinearLayout implements RefreshFooter {
    private TextView mText;
    private LottieAnimationView lottieAnimationView;
    /**
     * Optional listener fed from onMoving; while it is null, movement is not forwarded anywhere.
     */
    private Function3<Integer, Integer, Integer, Unit> onMoving;

    public AllFutureFooter(Context context) {
        this(context, null);
    }

    public AllFutureFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllFutureFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        lottieAnimationView = new LottieAnimationView(context);
        lottieAnimationView.setAnimation("all_future_loading.json");
        // Playback starts at the end of initView and repeats indefinitely; nothing in this class
        // pauses or restarts it.
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.setLayoutParams(new LayoutParams(ResUtils.dp2pxInSize(32), ResUtils.dp2pxInSize(32)));
        addView(lottieAnimationView);
        mText = new TextView(context);
        mText.setText("");
        mText.setTextColor(ResUtils.getColor(R.color.color_999999));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Same 32dp height as the animation, so the message sits on the same centred line when it
        // replaces it.
        mText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, ResUtils.dp2pxInSize(32)));
        mText.setGravity(Gravity.CENTER);
        mText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(mText);
        // Hidden by default, so a new footer shows only the animation until setNoMoreData(true) is
        // called.
        mText.setVisibility(GONE);
        setMinimumHeight(ResUtils.dp2pxInSize(44));
        lottieAnimationView.playAnimation();
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // true makes the message visible and takes the animation out of layout with GONE; false
        // does the reverse. Both cases return true.
        if (noMoreData) {
            mText.setVisibility(VISIBLE);

            lottieAnimationView.setVisibility(GONE);
        } else {
            mText.setVisibility(GONE);

            lottieAnimationView.setVisibility(VISIBLE);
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
        // Translate style: the refresh layout moves the footer along with the content instead of
        // leaving it fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
        // Only offset, footerHeight and maxDragHeight reach the listener; isDragging and percent
        // are dropped.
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
        // Returning 0 asks the refresh layout for no extra delay before it ends the load-more.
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
