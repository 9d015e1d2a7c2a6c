/*
 * Lets a CoordinatorLayout child panel be dragged vertically with ViewDragHelper, between a
 * default top (parent height minus the configured default height) and full screen (top 0).
 * Interception decides who gets a vertical drag: the panel, or the ObservableScrollView with id
 * scrollView_panel inside it, which only scrolls when the panel is full screen and scrolling is
 * enabled. While the panel is dragged, the drag callback clamps the top, updates the current state
 * and reports to the ScrollListener. A release between the two ends starts a repeating 16 ms step
 * toward one of them. After each layout the current state's offset is applied again, so
 * setDefaultHeight should be called before layout.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.bratelor.dls.marble.baseui.scrollRelated.ObservableScrollView;
import com.brimemex.future.marble.R;

public class ScrollViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * The three states map to tops: STATUS_FULLSCREEN to mFullScreenOffset, STATUS_DEFAULT to
     * mDefaultOffset, STATUS_SCROLLING to the last recorded mScrollingOffset.
     */
    public static final int STATUS_FULLSCREEN = 0;
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_SCROLLING = 2;


    private ViewDragHelper mViewDragHelper;
    private ObservableScrollView scrollView; //面板内的滚动视图
    private float mDownX;
    private float mDownY;

    private int mDefaultOffset = 0;             //默认状态下的top
    /**
     * Last intermediate top recorded during a drag, applied again if a layout happens while in
     * STATUS_SCROLLING.
     */
    private int mScrollingOffset = 0;
    /**
     * Only ever assigned 0, so the full-screen top is flush with the parent's top.
     */
    private int mFullScreenOffset = 0;

    private float mDefaultHeight;               //default height

    private ScrollListener mScrollListener;     //滚动监听

    /**
     * Set per gesture in onInterceptTouchEvent; it also decides whether tryCaptureView lets the
     * drag helper capture the child.
     */
    private boolean mIntercept = false;         //拖动事件拦截

    private int mCurrState = STATUS_DEFAULT;    //当前所属状态

    private boolean mScrollEnabled = true;      //设置滚动是否可用

    /**
     * Time in ms of the last release that was acted on.
     */
    private long releaseStamp = 0;

    public ScrollViewBehavior() {
    }

    public ScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Shifts the child by the state's offset from where the parent just laid it out, so for a
     * child laid out at top 0 the offset becomes its top.
     */
    private void setOffset(View child, int state) {
        int offset = mDefaultOffset;
        switch (state) {
            case STATUS_FULLSCREEN:
                offset = mFullScreenOffset;
                break;
            case STATUS_DEFAULT:
                offset = mDefaultOffset;
                break;
            case STATUS_SCROLLING:
                offset = mScrollingOffset;
                break;
        }
        ViewCompat.offsetTopAndBottom(child, offset);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The parent lays the child out first, so the offset is applied to a fresh position and
        // repeated layouts do not add up.
        parent.onLayoutChild(child, layoutDirection);
        if (mViewDragHelper == null) {
            mViewDragHelper = ViewDragHelper.create(parent, mCallBack);
        }
        // Example: parent height 2000 and default height 600 give a default top of 1400.
        mDefaultOffset = (int) (parent.getHeight() - mDefaultHeight);

        setOffset(child, mCurrState);

        return true;
    }


    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {

        // The scroll view is looked up and its touch listener set again on every intercept call.
        scrollView = parent.findViewById(R.id.scrollView_panel);
        scrollView.setOnTouchListener((v, event) -> {
            if (mCurrState != STATUS_FULLSCREEN || !mScrollEnabled) {
                // Consuming the event keeps the scroll view from scrolling unless the panel is
                // full screen and scrolling is enabled.
                return true;//返回true，使子view无法滚动
            }
            return false;
        });


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each new gesture starts out not intercepted.
                mIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                // Only a mostly vertical move counts, e.g. dy 40 and dx 10 with a slop of 8 pass,
                // since 40 > 18.
                if ((Math.abs(currentY - mDownY) > Math.abs(currentX - mDownX) + ViewConfiguration.getTouchSlop())) {
                    // An upward drag with the content at its top expands the panel, except in full
                    // screen, where the scroll view keeps the gesture.
                    if ((currentY - mDownY) < 0 && scrollView != null && scrollView.isScrolledToTop()) {//全屏时不拦截
                        mIntercept = mCurrState != STATUS_FULLSCREEN;
                    }
                    // A downward drag with the content at its top always goes to the panel, so it
                    // collapses rather than the list scrolling.
                    if ((currentY - mDownY) > 0 && scrollView != null && scrollView.isScrolledToTop()) {
                        mIntercept = true;
                    }
                }
                break;
        }
        // The drag helper is only fed when the gesture started inside the child and the content is
        // at its top.
        if ((scrollView == null) || (!parent.isPointInChildBounds(child, (int) mDownX, (int) mDownY))) {

        } else {
            if (scrollView.isScrolledToTop()) {
                //视图滑动到顶部的时候调用拦截事件。
                mViewDragHelper.shouldInterceptTouchEvent(ev);
            }
        }
        // The panel intercepts only when scrolling is enabled and a qualifying vertical drag was
        // seen.
        return mScrollEnabled && mIntercept;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        boolean intercept = false;
        if (mViewDragHelper != null) {
            // The child is captured with the current pointer before each event is processed. The
            // return value keeps the stream while the gesture began inside the child.
            mViewDragHelper.captureChildView(child, event.getPointerId(event.getActionIndex()));
            mViewDragHelper.processTouchEvent(event);
        }
        intercept = parent.isPointInChildBounds(child, (int) mDownX, (int) mDownY);
        return intercept;
    }

    private ViewDragHelper.Callback mCallBack = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mIntercept;
        }


        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (mScrollListener != null) {
                // The state comes from the top this move lands on.
                int newTop = MathUtils.clamp(top, 0, mDefaultOffset);
                if (newTop <= 0) {
                    mCurrState = STATUS_FULLSCREEN;
                    mFullScreenOffset = 0;
                } else if (newTop >= mDefaultOffset) {
                    mCurrState = STATUS_DEFAULT;
                } else {
                    mCurrState = STATUS_SCROLLING;
                    mScrollingOffset = newTop;
                }
                // With a zero default offset the listener is skipped, since its fraction divides
                // by mDefaultOffset.
                if (mDefaultOffset == 0) {
                    return MathUtils.clamp(top, 0, mDefaultOffset);
                } else {
                    // The fraction uses the requested top, e.g. default 1400 and top 700 give 0.5.
                    // The reported y is the child's top before this move.
                    mScrollListener.onScroll(child.getTop(),
                            (mDefaultOffset - top) * 1.0f / mDefaultOffset, mCurrState);
                }
            }

            return MathUtils.clamp(top, 0, mDefaultOffset);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 500ms内的重复释放不处理
            long stamp = System.currentTimeMillis();
            // Releases within 500 ms of the last handled one are ignored.
            if (stamp - releaseStamp < 500) {
                return;
            }
            releaseStamp = stamp;

            final int top = releasedChild.getTop();

            // Only a release strictly between the two ends starts the stepping; at either end
            // nothing moves.
            if (top < mDefaultOffset && top > 0) {
                // 按松手时的速度方向，每16ms移动100px，直到到达默认位置或全屏
                final float step;
                // A positive (downward) velocity steps toward the default position; a zero or
                // upward velocity steps toward full screen.
                if (yvel > 0) {
                    step = 100;
                } else {
                    step = -100;
                }
                releasedChild.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: top 1350 with a step of +100 and a default of 1400 gives 1450,
                        // which is clamped to 1400, the state becomes default and stepping stops;
                        // otherwise the child moves and the step is posted again.
                        int distance = releasedChild.getTop() + (int) step;
                        if (distance >= mDefaultOffset) {
                            distance = mDefaultOffset;
                            mCurrState = STATUS_DEFAULT;
                            ViewCompat.offsetTopAndBottom(releasedChild, distance - releasedChild.getTop());
                        } else if (distance <= 0) {
                            distance = 0;
                            ViewCompat.offsetTopAndBottom(releasedChild, distance - releasedChild.getTop());
                            mCurrState = STATUS_FULLSCREEN;
                        } else {
                            ViewCompat.offsetTopAndBottom(releasedChild, distance - releasedChild.getTop());
                            releasedChild.postDelayed(this, 16);
                            mCurrState = STATUS_SCROLLING;
                        }
                        // The listener receives every step's top, fraction and state.
                        if (mScrollListener != null) {
                            mScrollListener.onScroll(distance,
                                    (mDefaultOffset - distance) * 1.0f / mDefaultOffset, mCurrState);
                        }
                    }
                }, 16);
            }
        }
    };


    /**
     * Pixels the panel shows in the default state, turned into mDefaultOffset at the next layout.
     */
    public void setDefaultHeight(int height) {
        this.mDefaultHeight = height;
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * When disabled, the panel stops intercepting and the inner scroll view's touches are
     * consumed, so neither moves.
     */
    public void setScrollEnable(boolean enabled) {
        this.mScrollEnabled = enabled;
    }

    /**
     * Reads the behavior from the view's layout params; throws IllegalArgumentException if the
     * view is not in a CoordinatorLayout or has another behavior.
     */
    public static <V extends View> ScrollViewBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("ViewGroup must be CoordinatorLayout!");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ScrollViewBehavior)) {
            throw new IllegalArgumentException("The behavior is not ScrollViewBehavior!");
        }
        return (ScrollViewBehavior<V>) behavior;
    }
}
