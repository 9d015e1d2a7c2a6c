/*
 * Draws a list as a vertical wheel that turns by touch or from code. One offset, mScrollOffset,
 * drives everything. Drags change it directly. Releases and setSelectedItemPosition start the
 * Scroller, which mScrollRunnable steps once per animation frame. When the Scroller finishes,
 * settle snaps the offset to the nearest whole item. onDraw reads only the offset, so in-between
 * states show. Item height comes from the text size plus the item space, so changing either
 * rebuilds the offset from the selected position.
 */
package com.bratelor.dls.marble.baseui.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items to pick one from: the item in the middle is the selected one. Dragging or
 * flinging turns the wheel; once it comes to rest on an item, that item is selected and the
 * listener is told. Setting the position from code does not tell the listener.
 */
public class WheelPicker extends View {

    /**
     * Called once per user turn, when the wheel comes to rest; data is the list element at
     * position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private List<?> mData = new ArrayList<>();
    private int mVisibleItemCount = 7;
    private int mItemSpace;
    private int mItemTextColor = 0xFF333333;
    private int mIndicatorColor = 0xFFEEEEEE;
    private int mIndicatorSize = 1;
    private int mSelectedItemPosition;
    /** How far the wheel is turned, in pixels: the selected position times the item height. */
    private int mScrollOffset;
    private float mLastY;
    /**
     * Set when a touch ends and cleared by settle or setSelectedItemPosition, so only turns the
     * user started reach the listener.
     */
    private boolean mTurnedByUser;
    /** Whether the wheel is drawn bent, items squeezed the more the farther they are from the middle. */
    private boolean mCurved = true;
    private OnItemSelectedListener mOnItemSelectedListener;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Steps the scroll once per frame until the Scroller is done, then settle snaps the
            // wheel and may report; removing this callback cancels a turn before it reports.
            if (mScroller.computeScrollOffset()) {
                mScrollOffset = mScroller.getCurrY();
                invalidate();
                postOnAnimation(this);
            } else {
                settle();
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mItemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<?> data) {
        // A null list becomes empty. The selected position is kept if it still fits, clamped to
        // the last item if not, and set to 0 for an empty list.
        mData = data == null ? new ArrayList<>() : data;
        mScroller.forceFinished(true);
        mSelectedItemPosition = Math.max(0, Math.min(mSelectedItemPosition, mData.size() - 1));
        mScrollOffset = mSelectedItemPosition * getItemHeight();
        requestLayout();
        invalidate();
    }

    public boolean isCurved() {
        return mCurved;
    }

    public void setCurved(boolean curved) {
        mCurved = curved;
        invalidate();
    }

    public List<?> getData() {
        return mData;
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = count;
        // Changes only the measured height; item height does not depend on the count, so the
        // offset stays valid.
        requestLayout();
    }

    public void setItemSpace(int space) {
        mItemSpace = space;
        // Item height changes with the space, so the offset is rebuilt to keep the wheel resting
        // on the selected item.
        mScrollOffset = mSelectedItemPosition * getItemHeight();
        requestLayout();
    }

    public int getItemTextColor() {
        return mItemTextColor;
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public int getItemTextSize() {
        return (int) mPaint.getTextSize();
    }

    /** The size in pixels. */
    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        mScrollOffset = mSelectedItemPosition * getItemHeight();
        requestLayout();
    }

    public int getIndicatorColor() {
        return mIndicatorColor;
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public int getIndicatorSize() {
        return mIndicatorSize;
    }

    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
        invalidate();
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public int getCurrentItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, true);
    }

    /** Turns the wheel to position, kept inside the data; animated turns end there too. */
    public void setSelectedItemPosition(int position, boolean animated) {
        // Out-of-range input goes to the nearest end, e.g. 9 with 5 items becomes 4; with an empty
        // list min gives -1 and max turns it into 0.
        position = Math.max(0, Math.min(position, mData.size() - 1));
        // Cancels any running turn so its settle cannot report; clearing mTurnedByUser below also
        // keeps this turn silent.
        mScroller.forceFinished(true);
        removeCallbacks(mScrollRunnable);
        mSelectedItemPosition = position;
        mTurnedByUser = false;
        int target = position * getItemHeight();
        // Without a window no frames arrive, so the offset jumps at once.
        if (animated && isAttachedToWindow() && target != mScrollOffset) {
            mScroller.startScroll(0, mScrollOffset, 0, target - mScrollOffset);
            postOnAnimation(mScrollRunnable);
        } else {
            mScrollOffset = target;
            invalidate();
        }
    }

    private int getItemHeight() {
        Paint.FontMetricsInt metrics = mPaint.getFontMetricsInt();
        // Font line height, bottom minus top, plus the item space, e.g. 21 + 12 = 33; at least 1,
        // so divisions never hit zero.
        return Math.max(1, metrics.bottom - metrics.top + mItemSpace);
    }

    private int maxOffset() {
        return Math.max(0, mData.size() - 1) * getItemHeight();
    }

    /** Rests the wheel on the nearest item and, after a turn by the user, tells the listener. */
    private void settle() {
        int itemHeight = getItemHeight();
        // Nearest item to the offset, e.g. 115 / 33 = 3.48 rounds to 3.
        int position = Math.max(0, Math.min(Math.round(mScrollOffset / (float) itemHeight), mData.size() - 1));
        mScrollOffset = position * itemHeight;
        mSelectedItemPosition = position;
        invalidate();
        if (mTurnedByUser) {
            mTurnedByUser = false;
            if (mOnItemSelectedListener != null && !mData.isEmpty()) {
                mOnItemSelectedListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, (int) mPaint.measureText(String.valueOf(item)));
        }
        int width = resolveSize(textWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // resolveSize honours the parent's limits; e.g. 7 items of 33 pixels ask for 231 plus
        // padding.
        int height = resolveSize(getItemHeight() * mVisibleItemCount + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Ascent is negative and descent positive, so this shift puts the middle of the text on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        // One extra row past each half, e.g. 7 visible gives rows center-4 to center+4, so items
        // sliding in at the edges are drawn.
        int half = mVisibleItemCount / 2 + 1;
        int center = mScrollOffset / itemHeight;
        mPaint.setColor(mItemTextColor);
        for (int i = center - half; i <= center + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - mScrollOffset;
            // 0 in the middle and 1 at half+0.5 items away; e.g. two items off with half 4 gives
            // 2/4.5 ≈ 0.44.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
            // Fades from 255 in the middle to 76 at the far edge.
            mPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.save();
            if (mCurved) {
                // Squeezes the row around its own y by cos of the distance: 1 in the middle, about
                // 0.77 at 0.44, 0 at 1. save and restore keep each row's scale from reaching the
                // next row.
                canvas.scale(1f, (float) Math.cos(distance * Math.PI / 2), centerX, y);
            }
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y + baselineShift, mPaint);
            canvas.restore();
        }
        mPaint.setAlpha(255);
        mPaint.setColor(mIndicatorColor);
        float top = centerY - itemHeight / 2f;
        float bottom = centerY + itemHeight / 2f;
        // Two bars of mIndicatorSize pixels, one just above and one just below the middle slot.
        canvas.drawRect(0, top - mIndicatorSize, getWidth(), top, mPaint);
        canvas.drawRect(0, bottom, getWidth(), bottom + mIndicatorSize, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag, and stops any running turn so the
                // finger takes over from the current offset.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                removeCallbacks(mScrollRunnable);
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (mLastY - event.getY());
                mScrollOffset = Math.max(0, Math.min(maxOffset(), mScrollOffset + dy));
                // Subtracts only the whole pixels used; a move from 100 to 97.6 uses 2 and leaves
                // mLastY at 98, carrying the 0.4.
                mLastY -= dy;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Also set on cancel, so any release, even a tap that leaves the wheel in place,
                // ends with settle reporting the item.
                mTurnedByUser = true;
                int itemHeight = getItemHeight();
                // The fling runs only to learn where it would stop, within 0 and maxOffset.
                // Velocity is negated because a downward finger lowers the offset. That end is
                // rounded to a whole item (final 140 with height 33 gives 132), and a plain scroll
                // to it is started instead.
                mScroller.fling(0, mScrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                int end = Math.round(mScroller.getFinalY() / (float) itemHeight) * itemHeight;
                mScroller.forceFinished(true);
                mScroller.startScroll(0, mScrollOffset, 0, Math.min(maxOffset(), end) - mScrollOffset);
                postOnAnimation(mScrollRunnable);
                break;
            default:
                break;
        }
        return true;
    }
}
