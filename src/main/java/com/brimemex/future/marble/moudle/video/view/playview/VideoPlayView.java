/*
 * Black FrameLayout that hosts the video render view and connects its surface to the
 * VideoPlayManager singleton. addRender creates a RenderViewDelegate and passes it a single
 * RenderBridge, which acts both as the surface listener and as the source of video size and aspect
 * values read from the manager. When a surface becomes available, the bridge keeps it, may draw
 * the manager's pause cover onto it, and then hands it to the manager through setDisplay.
 * setRotation, requestLayoutRender and initPauseCover do nothing until addRender has run.
 */
package com.brimemex.future.marble.moudle.video.view.playview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.brimemex.future.marble.moudle.video.assist.MeasureHelper;
import com.brimemex.future.marble.moudle.video.listener.VideoSurfaceListener;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;

/**
 * 视频播放的容器
 */
public class VideoPlayView extends FrameLayout {

    /**
     * One bridge is kept for the view's lifetime and reused by each addRender call.
     */
    private RenderBridge mRenderBridge;
    protected RenderViewDelegate mRenderView;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(Color.BLACK);
        mRenderBridge = new RenderBridge();
    }

    public void setRotation(int mRotate) {
        if (mRenderView != null) {
            mRenderView.getShowView().setRotation(mRotate);
        }
    }

    public void addRender() {
        mRenderView = new RenderViewDelegate();
        // The rotation is taken from the manager at the moment the render is created.
        mRenderView.addView(getContext(), this, VideoPlayManager.getInstance().getVideoRotation(),
                mRenderBridge, mRenderBridge);
    }

    /**
     * Only the child views are removed; mRenderView still points at the last delegate.
     */
    public void clearRender() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }

    public void requestLayoutRender() {
        if (mRenderView != null) {
            mRenderView.requestLayout();
        }
    }

    public Bitmap initPauseCover() {
        if (mRenderView != null) {
            return mRenderView.initCover();
        }
        return null;
    }

    private class RenderBridge implements VideoSurfaceListener, MeasureHelper.MeasureFormVideoParamsListener {

        private Surface mSurface;

        protected void showPauseCover() {
            Bitmap bitmap = VideoPlayManager.getInstance().getPauseCover();
            Log.d("20191227", "showPauseCover: pauseBitmap:" + bitmap + " mSurface:" + mSurface);
            // Drawing needs a live, unrecycled bitmap and a valid surface; otherwise nothing is
            // drawn.
            if (bitmap != null && !bitmap.isRecycled() && mSurface != null && mSurface.isValid()) {
                try {
                    // The bitmap is scaled to fill the whole render area, and the locked region
                    // has the same size.
                    RectF dst = new RectF(0, 0, mRenderView.getWidth(), mRenderView.getHeight());
                    Canvas canvas = mSurface.lockCanvas(new Rect(0, 0, mRenderView.getWidth(), mRenderView.getHeight()));
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, null, dst, null);
                        mSurface.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected void pauseLogic(final Surface surface, boolean showCover) {
            // Stored first because showPauseCover reads mSurface; the cover is drawn before the
            // surface is handed to the manager.
            this.mSurface = surface;
            if (showCover) {
                showPauseCover();
            }
            VideoPlayManager.getInstance().setDisplay(VideoPlayView.this, surface);
        }

        @Override
        public int getCurrentVideoWidth() {
            return VideoPlayManager.getInstance().getVideoWidth();
        }

        @Override
        public int getCurrentVideoHeight() {
            return VideoPlayManager.getInstance().getVideoHeight();
        }

        @Override
        public int getVideoSarNum() {
            return VideoPlayManager.getInstance().getVideoSarNum();
        }

        @Override
        public int getVideoSarDen() {
            return VideoPlayManager.getInstance().getVideoSarDen();
        }

        @Override
        public void onSurfaceAvailable(Surface surface) {
            // The pause cover is drawn only when the render view is a TextureView.
            pauseLogic(surface, mRenderView.getShowView() instanceof TextureView);
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            // RenderTextureView ignores this value and returns true to its own caller regardless.
            return false;
        }

        @Override
        public void onSurfaceUpdated(Surface surface) {

        }
    }
}
