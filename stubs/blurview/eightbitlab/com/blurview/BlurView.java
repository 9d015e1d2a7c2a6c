/*
 * Stand-in for BlurView (eightbitlab.com.blurview), which no registry serves:
 * the members this app calls, written from its callers.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows, under its children, the blurred picture of the part of its root view that lies behind
 * it. The root is drawn small, blurred, and drawn back at full size.
 */
public class BlurView extends FrameLayout {

    private static final float SCALE = 8f;

    private ViewGroup mRootView;
    private BlurAlgorithm mAlgorithm;
    private float mBlurRadius = 16f;
    private boolean mDrawingRoot;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurView(Context context) {
        this(context, null);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView) {
        mRootView = rootView;
        invalidate();
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        mAlgorithm = algorithm;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        mBlurRadius = radius;
        return this;
    }

    /** The view does not move against the root, so its place is taken once per draw. */
    public BlurView setHasFixedTransformationMatrix(boolean fixed) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mDrawingRoot) {
            return;
        }
        if (mRootView != null && mAlgorithm != null && getWidth() > 0 && getHeight() > 0) {
            int width = Math.max(1, (int) (getWidth() / SCALE));
            int height = Math.max(1, (int) (getHeight() / SCALE));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas small = new Canvas(bitmap);
            int[] root = new int[2];
            int[] own = new int[2];
            mRootView.getLocationOnScreen(root);
            getLocationOnScreen(own);
            small.scale(1 / SCALE, 1 / SCALE);
            small.translate(root[0] - own[0], root[1] - own[1]);
            mDrawingRoot = true;
            try {
                mRootView.draw(small);
            } finally {
                mDrawingRoot = false;
            }
            mAlgorithm.blur(bitmap, mBlurRadius / SCALE);
            canvas.save();
            canvas.scale(SCALE, SCALE);
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
            canvas.restore();
            bitmap.recycle();
        }
        super.draw(canvas);
    }
}
