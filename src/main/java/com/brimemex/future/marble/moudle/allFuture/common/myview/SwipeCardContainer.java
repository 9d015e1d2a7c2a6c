/*
 * A ConstraintLayout that hands horizontal drags to the touch listener set on it. During
 * interception, a move that travels farther in x than in y since the last recorded point is given
 * to that listener, and its return value decides whether the container takes the gesture from its
 * children. Other events, and moves with no listener, only record the touch position and are left
 * to the children.
 */
package com.brimemex.future.marble.moudle.allFuture.common.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SwipeCardContainer extends ConstraintLayout {
    private float lastTouchX;
    private float lastTouchY;
    private OnTouchListener onTouchListener;
    public SwipeCardContainer(Context context) {
        super(context);
    }

    public SwipeCardContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeCardContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeCardContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 横向滑动时交给外部设置的触摸监听处理
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            // Example: a move of 30 px in x and 10 px in y goes to the listener; 10 in x and 30 in
            // y is left to the children.
            if (Math.abs(event.getY() - lastTouchY) < Math.abs(event.getX() - lastTouchX)& onTouchListener != null) {
                return onTouchListener.onTouch(this, event);
            }
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return false;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
        super.setOnTouchListener(onTouchListener);
    }
}
