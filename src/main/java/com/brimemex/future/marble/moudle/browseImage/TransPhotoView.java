/*
 * Shows one image in a viewer over a black backdrop and animates it between a source rectangle and
 * its fitted place in the view. Each TransformHolder describes one frame: a clip box in view
 * coordinates, the bitmap scale, the bitmap offset inside that box and the backdrop alpha. The
 * start holder comes from the source bound, and the end holder from the superclass base matrix;
 * both are rebuilt whenever the image or the frame changes. onDraw paints from animTransformHolder
 * while the shared animator runs, or from moveTransformHolder during a drag. dispatchTouchEvent
 * turns a vertical drag at scale 1 into a shrink-and-fade, and on release either animates back or
 * transforms out.
 */
package com.brimemex.future.marble.moudle.browseImage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bratelor.dls.marble.basesdk.utils.WindowUtils;
import com.bratelor.dls.marble.baseui.view.photoView.PhotoView;
import com.brimemex.future.marble.moudle.browseImage.listener.OnAlphaChangeListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnDragMovingListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformInListener;
import com.brimemex.future.marble.moudle.browseImage.listener.OnTransformOutListener;

public class TransPhotoView extends PhotoView {

    /**
     * A move must cover at least this many pixels vertically, and no less than it moves
     * horizontally, before a drag begins.
     */
    private static final int MIN_TRANS_DEST = 5;
    /**
     * Duration in milliseconds of every animation run by startTransform.
     */
    private static final int ANIMATION_DURATION = 300;


    /**
     * Intrinsic drawable size, cached by initStartTransformHolder and used to centre the scaled
     * bitmap inside a clip box; reset to 0 on detach.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * The start holder holds the source rectangle geometry at alpha 0, and the end holder holds
     * the fitted geometry at alpha 255. Both stay null until a drawable is present. Transform in
     * runs start to end, and transform out runs from the current frame to start.
     */
    private TransformHolder startTransformHolder, endTransformHolder;
    private Paint mPaint;
    private Matrix matrix;

    private Rect mSourceBound;  //被查看图片的原Rect
    /**
     * Integer.MIN_VALUE works as a sentinel for "no explicit source scale", so
     * initStartTransformHolder computes a covering scale instead.
     */
    private float mSourceScaleX = Integer.MIN_VALUE, mSourceScaleY = Integer.MIN_VALUE;

    /**
     * Any one of isTranforming, isDragMoving or isTransOuting makes onDraw switch from normal
     * drawing to holder-based drawing.
     */
    private boolean isTranforming;
    private boolean drawBackBlack = true;   //是否绘制背景色
    /**
     * Written by the animator's update listener on every frame and read by onDraw.
     */
    private TransformHolder animTransformHolder = new TransformHolder();
    /**
     * Written by ACTION_MOVE while dragging and used as the start frame when the drag is released.
     */
    private TransformHolder moveTransformHolder = new TransformHolder();
    private RectF tempRectF = new RectF();


    private OnTransformOutListener mOnTransformOutListener;
    private OnTransformInListener mOnTransformInListener;
    private OnAlphaChangeListener mOnAlphaChangeListener;
    private OnDragMovingListener mOnDragMovingListener;
    private boolean isTransOuting;
    private boolean isDragMoving;
    /**
     * Touch-down position; offsets measured from it drive the drag scale and translation.
     */
    private int downX;
    private int downY;
    /**
     * Multiplies the fraction of screen height dragged; with 1 a drag of the full screen height
     * would shrink the image to 0.
     */
    private static float SENSITIVE_MOVE = 1f;  //灵敏度
    /**
     * Release threshold on the drag scale: at 0.75 or above the image animates back, and below it
     * the view transforms out.
     */
    private float MAX_TRANS_SCALE = 0.75f;
    /**
     * Set when transformIn is called before both holders exist; initTransformHolder checks it and
     * starts the deferred animation.
     */
    private boolean isTransInWaiting;
    /**
     * One animator is reused for every transform; startTransform cancels it and strips old
     * listeners before each run. It becomes null after detach.
     */
    ValueAnimator animator;

    public TransPhotoView(Context context) {
        super(context);
        initSmoothImageView();
    }

    public TransPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSmoothImageView();
    }

    private boolean needScale;

    public boolean isNeedScale() {
        return needScale;
    }

    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }


    /**
     * needScale is forced back to true here, which is why onAttachedToWindow saves and restores it
     * around this call.
     */
    private void initSmoothImageView() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        matrix = new Matrix();
        needScale = true;
        setScaleType(ScaleType.FIT_CENTER);
        animator = new ValueAnimator();
        setLongClickable(true);
    }


    /**
     * Both holders depend on the drawable's intrinsic size, so each image setter rebuilds them.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initTransformHolder();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initTransformHolder();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initTransformHolder();
    }

    /**
     * The end holder comes from the base matrix, which depends on the view size, so the holders
     * are rebuilt only when the frame really changed.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean ca = super.setFrame(l, t, r, b);
        if (ca) { //确保设置属性成功再获取属性，否则拿到的可能是旧的属性
            initTransformHolder();
        }
        return ca;
    }

    private boolean isDetached = false;

    /**
     * Detach nulls the paint, the matrix, the holders and the animator, so a reattach after a
     * detach recreates them, keeping the caller's needScale value.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isDetached) {
            isDetached = false;
            boolean keepNeedScale = needScale;
            initSmoothImageView();
            needScale = keepNeedScale;
            initTransformHolder();
            animTransformHolder = new TransformHolder();
            moveTransformHolder = new TransformHolder();
        }

    }

    /**
     * With mPaint null, onDraw returns early and draws nothing until the view is attached again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isDetached = true;
        bitmapWidth = 0;
        bitmapHeight = 0;
        mSourceBound = null;
        mPaint = null;
        matrix = null;
        startTransformHolder = null;
        endTransformHolder = null;
        animTransformHolder = null;
        if (animator != null) {
            animator.cancel();
            animator.clone();
            animator = null;
        }
    }


    /**
     * When idle, this fills the full-opacity backdrop and then draws normally. During a transform
     * or drag, it fills the backdrop at the holder's alpha, moves the canvas to the box origin,
     * clips to the box size, and draws the drawable through scale-then-translate.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (getDrawable() == null) {
            super.onDraw(canvas);
            return;
        }
        if (mPaint == null)
            return;
        if (!(isTranforming || isDragMoving || isTransOuting)) {
            if (drawBackBlack) {
                mPaint.setAlpha(255);
                canvas.drawPaint(mPaint);
            }
            super.onDraw(canvas);
        } else {
            TransformHolder drawTransFormHolder;
            if (isDragMoving)
                drawTransFormHolder = moveTransformHolder;
            else
                drawTransFormHolder = animTransformHolder;
            if (drawTransFormHolder == null)
                return;
            if (drawBackBlack) {
                mPaint.setAlpha(drawTransFormHolder.alpha);
                canvas.drawPaint(mPaint);
            }
            int saveCount = canvas.save();
            // Scale is set first and translation is posted after it, so imageTransX and
            // imageTransY are in box pixels and are not scaled.
            matrix.setScale(drawTransFormHolder.scaleX, drawTransFormHolder.scaleY);
            matrix.postTranslate(drawTransFormHolder.imageTransX, drawTransFormHolder.imageTransY);
            canvas.translate(drawTransFormHolder.left, drawTransFormHolder.top);
            canvas.clipRect(0, 0,
                    drawTransFormHolder.width,
                    drawTransFormHolder.height);
            canvas.concat(matrix);
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * While an animation runs or the view is transforming out, every event is consumed so nothing
     * can restart or interrupt it. Drags only start when the superclass reports a scale of exactly
     * 1.0, which means the image is not zoomed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.dispatchTouchEvent(event);
        }
        if (isTranforming || isTransOuting)
            return true;
        int action = event.getAction();
        if (getScale() == 1.0f) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    isDragMoving = false;
                    // clear resets the alpha to 255, so no frame from an earlier drag is reused.
                    moveTransformHolder.clear();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getX();
                    int moveY = (int) event.getY();
                    int offsetX = moveX - downX;
                    int offsetY = moveY - downY;
                    //如果垂直方向偏移量小于水平方向偏移量或者小于最小拖动距离 则不拦截事件
                    if ((!isDragMoving && (Math.abs(offsetX) > Math.abs(offsetY) || Math.abs(offsetY) < MIN_TRANS_DEST))) {
                        return super.dispatchTouchEvent(event);
                    }

                    // Multi-finger moves, or moves with needScale off, fall through to the
                    // superclass for normal pinch and pan handling.
                    if (event.getPointerCount() == 1 && needScale) {
                        if (!isDragMoving) {
                            if (mOnDragMovingListener != null) {
                                mOnDragMovingListener.onDragMovingStart();
                                setLongClickable(false);
                            }

                        }
                        isDragMoving = true;
                        // Example: on a 2000 px screen, offsetY=400 gives scale 0.8. The alpha is
                        // then (1.5*0.64-0.4)*255 = 142. That alpha formula goes negative below a
                        // scale of 1/3, hence the clamp below. Up and down drags shrink the image
                        // alike.
                        float swipeScale = getMoveScale(offsetY);
                        //缩放比例
                        float curScaleX = endTransformHolder.scaleX * swipeScale;
                        float curScaleY = endTransformHolder.scaleY * swipeScale;
                        moveTransformHolder.scaleX = curScaleX;
                        moveTransformHolder.scaleY = curScaleY;
                        moveTransformHolder.alpha = (int) ((1.5 * swipeScale * swipeScale - 0.5 * swipeScale) * 255);
                        moveTransformHolder.width = swipeScale * endTransformHolder.width;
                        moveTransformHolder.height = swipeScale * endTransformHolder.height;
                        //左右上下移动
                        moveTransformHolder.left = endTransformHolder.left + offsetX + (endTransformHolder.width - moveTransformHolder.width) / 2;
                        moveTransformHolder.top = endTransformHolder.top + offsetY;
                        //图片要始终相对ImageView居中，使用下式计算偏移量
                        moveTransformHolder.imageTransX = -(bitmapWidth * moveTransformHolder.scaleX - moveTransformHolder.width) / 2;
                        moveTransformHolder.imageTransY = -(bitmapHeight * moveTransformHolder.scaleY - moveTransformHolder.height) / 2;

                        if (moveTransformHolder.alpha < 0) {
                            moveTransformHolder.alpha = 0;
                        }

                        if (mOnAlphaChangeListener != null)
                            mOnAlphaChangeListener.onAlphaChange(moveTransformHolder.alpha);
                        invalidate();
                        return true;
                    } else {
                        return super.dispatchTouchEvent(event);
                    }
                // The width ratio equals the last swipe scale. Example: 0.8 snaps back, 0.7
                // transforms out. With no drag active, control falls through to default and
                // reaches the superclass.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (isDragMoving) {
                        isDragMoving = false;
                        float moveScale = (moveTransformHolder.width * 1.0f) / endTransformHolder.width;

                        if (moveScale >= MAX_TRANS_SCALE)
                            moveToOldPosition();
                        else
                            transformOutAfterDrag();
                        return true;
                    }
                default:
                    return super.dispatchTouchEvent(event);

            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (isDragMoving) {
                isDragMoving = false;
                float moveScale = (moveTransformHolder.width * 1.0f) / endTransformHolder.width;
                if (moveScale >= MAX_TRANS_SCALE)
                    moveToOldPosition();
                else
                    transformOutAfterDrag();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private float getMoveScale(int offsetY) {
        // The drag is measured as a fraction of screen height, so the feel is the same on any
        // screen size.
        return 1f - Math.abs(offsetY * 1f / WindowUtils.getScreenHeight()) * SENSITIVE_MOVE;
    }


    /**
     * Animates from the last drag frame back to the end holder without reporting alpha. The
     * wrapper in startTransform re-enables long click before it calls this adapter. This adapter
     * then disables long click again and restores it 500 ms later, so a release does not trigger a
     * long press.
     */
    private void moveToOldPosition() {
        if (!checkTransFormHolder() || moveTransformHolder == null)
            return;
        if (mOnDragMovingListener != null) {
            mOnDragMovingListener.onDragMovingEndWidthBack();
        }
        startTransform(moveTransformHolder, endTransformHolder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //移动回位置后暂时不触发长按事件
                setLongClickable(false);
                //延时0.5s做真正的长按事件
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLongClickable(true);
                    }
                }, 500);
            }
        }, false);
    }

    /**
     * Returns without animating if either holder is null. Cancelling first stops any running
     * transform. Removing the listeners afterwards keeps the old run's callbacks from firing for
     * the new one. The property names are only keys read back in the update listener, since the
     * animator has no target object. isTranforming is set before start so the first frame is drawn
     * from animTransformHolder.
     */
    private void startTransform(final TransformHolder start, final TransformHolder end, final AnimatorListenerAdapter adapter, final boolean notifyParentAlpha) {

        Log.d("20180905", "START:  " + start + "\nEND:   " + end);
        if (start == null || end == null)
            return;
        animator.cancel();
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("animScaleX", start.scaleX, end.scaleX);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("animScaleY", start.scaleY, end.scaleY);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofInt("animAlpha", start.alpha, end.alpha);
        PropertyValuesHolder left = PropertyValuesHolder.ofFloat("animLeft", start.left, end.left);
        PropertyValuesHolder top = PropertyValuesHolder.ofFloat("animTop", start.top, end.top);
        PropertyValuesHolder width = PropertyValuesHolder.ofFloat("animWidth", start.width, end.width);
        PropertyValuesHolder height = PropertyValuesHolder.ofFloat("animHeight", start.height, end.height);
        PropertyValuesHolder imageTransX = PropertyValuesHolder.ofFloat("imageTransX", start.imageTransX, end.imageTransX);
        PropertyValuesHolder imageTransY = PropertyValuesHolder.ofFloat("imageTransY", start.imageTransY, end.imageTransY);
        animator.setValues(scaleX, scaleY, alpha, left, top, width, height, imageTransX, imageTransY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The alpha was built with ofInt, so it comes back as an Integer; the other values
                // are Floats.
                animTransformHolder.alpha = (int) animation.getAnimatedValue("animAlpha");
                animTransformHolder.scaleX = (float) animation.getAnimatedValue("animScaleX");
                animTransformHolder.scaleY = (float) animation.getAnimatedValue("animScaleY");
                animTransformHolder.left = (float) animation.getAnimatedValue("animLeft");
                animTransformHolder.top = (float) animation.getAnimatedValue("animTop");
                animTransformHolder.width = (float) animation.getAnimatedValue("animWidth");
                animTransformHolder.height = (float) animation.getAnimatedValue("animHeight");
                animTransformHolder.imageTransX = (float) animation.getAnimatedValue("imageTransX");
                animTransformHolder.imageTransY = (float) animation.getAnimatedValue("imageTransY");

                // Only the drag-exit path passes true, so the parent can fade its own backdrop
                // along with the image.
                if (notifyParentAlpha && mOnAlphaChangeListener != null)
                    mOnAlphaChangeListener.onAlphaChange(animTransformHolder.alpha);
                invalidate();
            }
        });
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (adapter != null)
                    adapter.onAnimationStart(animation);
                // Clicks are disabled for the whole run and restored on either end or cancel, so a
                // cancelled run does not leave the view unclickable.
                setClickable(false);
                setLongClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isTranforming = false;
                setClickable(true);
                setLongClickable(true);
                if (adapter != null)
                    adapter.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isTranforming = false;
                setClickable(true);
                setLongClickable(true);
                if (adapter != null)
                    adapter.onAnimationCancel(animation);
            }
        });
        isTranforming = true;
        animator.start();
    }


    /**
     * Clears any pending out state. If the holders are not ready yet, this records the request so
     * the next initTransformHolder starts it.
     */
    public void transformIn() {
        isTransOuting = false;
        if (checkTransFormHolder()) {
            startTransformInImmediately();
        } else {
            isTransInWaiting = true;
        }
    }

    public void startTransformInImmediately() {
        // The waiting flag is cleared only when both holders exist. Otherwise startTransform below
        // returns at once and the request stays pending.
        if (startTransformHolder != null && endTransformHolder != null) {
            isTransInWaiting = false;
        }
        startTransform(startTransformHolder, endTransformHolder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mOnTransformInListener != null) {
                    mOnTransformInListener.onTransformInStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnTransformInListener != null) {
                    mOnTransformInListener.onTransformInEnd();
                }
            }
        }, false);

    }


    /**
     * Animates from what is on screen now, including any zoom or pan, back to the source
     * rectangle, fading the backdrop to 0. With no holders, or with a null or default source
     * bound, nothing animates and the listener gets false at once. isTransOuting stays set in both
     * branches, so touches keep being swallowed.
     */
    public void transformOut() {
        isTransOuting = true;
        if (checkTransFormHolder() && mSourceBound != null && !mSourceBound.equals(BrowseImageBuilder.DEFAULT_SOURCE_RECT)) {
            startTransform(getCurrTransformHolder(), startTransformHolder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnTransformOutListener != null) {
                        mOnTransformOutListener.onTransformOutStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnTransformOutListener != null) {
                        mOnTransformOutListener.onTransformOutEnd(true);
                    }
                }
            }, false);
        } else {
            if (mOnTransformOutListener != null) {
                mOnTransformOutListener.onTransformOutEnd(false);
            }
        }
    }


    /**
     * Starts from the last drag frame and reports alpha every frame. The drag listener is told
     * right after the animation starts, before it ends. A null start holder makes startTransform
     * return silently.
     */
    private void transformOutAfterDrag() {
        isTransOuting = true;

        if (mSourceBound != null && !mSourceBound.equals(BrowseImageBuilder.DEFAULT_SOURCE_RECT)) {
            startTransform(moveTransformHolder, startTransformHolder, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mOnTransformOutListener != null) {
                        mOnTransformOutListener.onTransformOutEnd(true);
                    }
                }

                ;
            }, true);

            if (mOnDragMovingListener != null)
                mOnDragMovingListener.onDragMovingEndWidthFinish();


        } else {
            if (mOnTransformOutListener != null) {
                mOnTransformOutListener.onTransformOutEnd(false);
            }
        }
    }

    private boolean checkTransFormHolder() {
        return startTransformHolder != null && endTransformHolder != null;
    }

    /**
     * Read only by initStartTransformHolder, so the bound takes effect at the next image or frame
     * change.
     */
    public void setSourceBound(Rect mSourceBound) {
        this.mSourceBound = mSourceBound;
    }

    public void setSourceScale(float mSourceScaleX, float mSourceScaleY) {
        this.mSourceScaleX = mSourceScaleX;
        this.mSourceScaleY = mSourceScaleY;
    }

    /**
     * Also caches the bitmap size, which both the drag code and getCurrTransformHolder use. A null
     * source bound is replaced with the default rect, which later makes transformOut skip its
     * animation.
     */
    private void initStartTransformHolder() {
        if (getDrawable() == null)
            return;
        bitmapWidth = getDrawable().getIntrinsicWidth();
        bitmapHeight = getDrawable().getIntrinsicHeight();
        startTransformHolder = new TransformHolder();
        startTransformHolder.alpha = 0;

        if (mSourceBound == null)
            mSourceBound = BrowseImageBuilder.DEFAULT_SOURCE_RECT;
        startTransformHolder.left = mSourceBound.left;
        // Below API 23 the source top is shifted up by the status bar height before it is used in
        // view coordinates.
        startTransformHolder.top = mSourceBound.top - (Build.VERSION.SDK_INT < 23 ? WindowUtils.getStatusBarHeight(getContext()) : 0);
        startTransformHolder.width = mSourceBound.width();
        startTransformHolder.height = mSourceBound.height();
        if (mSourceScaleX != Integer.MIN_VALUE && mSourceScaleY != Integer.MIN_VALUE) {
            startTransformHolder.scaleX = mSourceScaleX;
            startTransformHolder.scaleY = mSourceScaleY;
        } else {

            float scaleX = 1.0f * mSourceBound.width() / bitmapWidth;
            float scaleY = 1.0f * mSourceBound.height() / bitmapHeight;
            // Taking the larger ratio makes the bitmap cover the source rect. Example: a 200x200
            // source and a 1000x500 bitmap give ratios 0.2 and 0.4, so the scale is 0.4 and the
            // bitmap is 400x200.
            startTransformHolder.scaleX = scaleX > scaleY ? scaleX : scaleY;
            startTransformHolder.scaleY = scaleX > scaleY ? scaleX : scaleY;
        }
        // Continuing the example: imageTransX = -(400-200)/2 = -100 and imageTransY = 0, so the
        // bitmap is centre-cropped inside the box.
        startTransformHolder.imageTransX = -(bitmapWidth * startTransformHolder.scaleX - startTransformHolder.width) / 2;
        startTransformHolder.imageTransY = -(bitmapHeight * startTransformHolder.scaleY - startTransformHolder.height) / 2;

    }

    /**
     * Mapping the intrinsic bounds through the base matrix gives the on-screen box of the resting
     * image. Because the box matches the scaled bitmap exactly, the image offsets are 0. Example:
     * a 1000x500 bitmap at base scale 1.08 gives a 1080x540 box.
     */
    private void initEndTransformHolder() {
        if (getDrawable() == null)
            return;

        Matrix currMsg = new Matrix();
        getBaseMatrix(currMsg);

        float[] currMatrixValues = new float[9];
        currMsg.getValues(currMatrixValues);

        endTransformHolder = new TransformHolder();
        endTransformHolder.alpha = 255;
        endTransformHolder.scaleX = currMatrixValues[Matrix.MSCALE_X];
        endTransformHolder.scaleY = currMatrixValues[Matrix.MSCALE_Y];

        tempRectF.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());

        currMsg.mapRect(tempRectF);

        endTransformHolder.left = tempRectF.left;
        endTransformHolder.top = tempRectF.top;
        endTransformHolder.width = tempRectF.width();
        endTransformHolder.height = tempRectF.height();
        endTransformHolder.imageTransX = 0;
        endTransformHolder.imageTransY = 0;
    }

    private void initTransformHolder() {
        // The start holder must be built first because it caches bitmapWidth and bitmapHeight. A
        // pending transform-in starts only after both holders exist.
        initStartTransformHolder();
        initEndTransformHolder();

        if (isTransInWaiting) {
            startTransformInImmediately();
        }
    }


    /**
     * Builds a frame that reproduces the current display matrix, zoom included. The box is the
     * scaled bitmap centred in the view, and the offset is the matrix translation minus the box
     * origin. Example: view width 1080, scale 2 and bitmap width 1000 give left -460; an MTRANS_X
     * of -300 then gives imageTransX 160.
     */
    private TransformHolder getCurrTransformHolder() {
        TransformHolder holder = new TransformHolder();

        Matrix currMsg = new Matrix();
        getDisplayMatrix(currMsg);
        float[] currMatrixValues = new float[9];
        currMsg.getValues(currMatrixValues);

        holder.scaleX = currMatrixValues[Matrix.MSCALE_X];
        holder.scaleY = currMatrixValues[Matrix.MSCALE_Y];
        holder.alpha = 255;

        int width = (int) (holder.scaleX * bitmapWidth);
        int height = (int) (holder.scaleY * bitmapHeight);
        holder.left = (getWidth() - width) / 2;
        holder.top = (getHeight() - height) / 2;
        holder.width = width;
        holder.height = height;

        holder.imageTransX = currMatrixValues[Matrix.MTRANS_X] - holder.left;
        holder.imageTransY = currMatrixValues[Matrix.MTRANS_Y] - holder.top;
        return holder;
    }


    public boolean isDrawBackBlack() {
        return drawBackBlack;
    }

    public void setDrawBackBlack(boolean drawBackBlack) {
        this.drawBackBlack = drawBackBlack;
    }

    public void setOnTransformOutListener(OnTransformOutListener mOnTransformOutListener) {
        this.mOnTransformOutListener = mOnTransformOutListener;

    }

    public void setOnTransformInListener(OnTransformInListener mOnTransformInListener) {
        this.mOnTransformInListener = mOnTransformInListener;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.mOnAlphaChangeListener = listener;
    }

    public void setOnDragMovingListener(OnDragMovingListener listener) {
        this.mOnDragMovingListener = listener;
    }

    /**
     * Alpha runs from 0 to 255 and is applied to the black backdrop paint, not to the image.
     */
    private static class TransformHolder implements Cloneable{
        float left;
        float top;
        float width;
        float height;
        float imageTransX;
        float imageTransY;
        int alpha;
        float scaleX;
        float scaleY;

        @Override
        public TransformHolder clone() {
            TransformHolder clone = null;
            try {
                clone = (TransformHolder)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return clone;
        }

        public void clear() {
            left = 0;
            top = 0;
            width = 0;
            height = 0;
            alpha = 255;
            scaleX = 0;
            scaleY = 0;
            imageTransX = 0;
            imageTransY = 0;
        }

        @Override
        public String toString() {
            return "TransformHolder{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    ", imageTransX=" + imageTransX +
                    ", imageTransY=" + imageTransY +
                    ", alpha=" + alpha +
                    ", scaleX=" + scaleX +
                    ", scaleY=" + scaleY +
                    '}';
        }
    }
}
