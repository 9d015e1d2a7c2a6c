/*
 * TextureView used as the video render surface: it sizes itself through MeasureHelper from the
 * video dimensions and rotation, and passes each SurfaceTexture lifecycle event on to a
 * VideoSurfaceListener as a Surface. Video size and aspect values come from a separate params
 * listener, and 0 is returned while none is set. addTextureView builds one, wires both listeners
 * and the rotation, and puts it into an emptied container.
 */
package com.brimemex.future.marble.moudle.video.view.playview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.brimemex.future.marble.moudle.video.assist.MeasureHelper;
import com.brimemex.future.marble.moudle.video.listener.VideoSurfaceListener;

public class RenderTextureView  extends TextureView
        implements TextureView.SurfaceTextureListener, IRenderView,
        MeasureHelper.MeasureFormVideoParamsListener {

    /**
     * Built with this view as both the target and the params source, so measurement reads the
     * forwarding getters below.
     */
    private MeasureHelper measureHelper;
    private VideoSurfaceListener mVideoSurfaceListener;
    /**
     * Wraps the texture from the latest available callback; the same Surface is passed on size
     * change, destroy and update.
     */
    private Surface mSurface;
    private MeasureHelper.MeasureFormVideoParamsListener mVideoParamsListener;

    public RenderTextureView(Context context) {
        super(context);
        init();
    }

    public RenderTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        measureHelper = new MeasureHelper(this, this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float rotation is cut to whole degrees, for example 90, so the measurement can take
        // the rotated view into account.
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec, (int) getRotation());
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.onSurfaceAvailable(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.onSurfaceSizeChanged(mSurface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.onSurfaceDestroyed(mSurface);
        }
        // Returning true lets TextureView release the SurfaceTexture after this call; the
        // listener's own boolean result is not used.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mVideoSurfaceListener != null) {
            mVideoSurfaceListener.onSurfaceUpdated(mSurface);
        }
    }

    @Override
    public VideoSurfaceListener getVideoSurfaceListener() {
        return mVideoSurfaceListener;
    }

    @Override
    public void setVideoSurfaceListener(VideoSurfaceListener renderListener) {
        // The view registers itself here, so texture callbacks reach it only once a surface
        // listener has been set.
        setSurfaceTextureListener(this);
        this.mVideoSurfaceListener = renderListener;
    }

    @Override
    public int getSizeH() {
        return this.getHeight();
    }

    @Override
    public int getSizeW() {
        return this.getWidth();
    }

    @Override
    public Bitmap initCover() {
        // Copies the current frame into an RGB_565 bitmap the size of the view; before layout a
        // zero width or height makes createBitmap throw.
        return getBitmap(Bitmap.createBitmap(getSizeW(), getSizeH(), Bitmap.Config.RGB_565));
    }

    @Override
    public void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        this.mVideoParamsListener = videoParamsListener;
    }

    @Override
    public int getCurrentVideoWidth() {
        // Each of the four video-param getters returns 0 when no params listener is set.
        return mVideoParamsListener != null ? mVideoParamsListener.getCurrentVideoWidth() : 0;
    }

    @Override
    public int getCurrentVideoHeight() {
        return mVideoParamsListener != null ? mVideoParamsListener.getCurrentVideoHeight() : 0;

    }

    @Override
    public int getVideoSarNum() {
        return mVideoParamsListener != null ? mVideoParamsListener.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoParamsListener != null ? mVideoParamsListener.getVideoSarDen() : 0;
    }

    public static RenderTextureView addTextureView(Context context, ViewGroup controlContainer,
                                                   int mRotate, VideoSurfaceListener videoSurfaceListener,
                                                   MeasureHelper.MeasureFormVideoParamsListener videoParamsListener) {
        // Afterwards the container holds only the new render view.
        if (controlContainer.getChildCount() > 0) {
            controlContainer.removeAllViews();
        }
        RenderTextureView renderTextureView = new RenderTextureView(context);
        renderTextureView.setVideoSurfaceListener(videoSurfaceListener);
        renderTextureView.setVideoParamsListener(videoParamsListener);
        renderTextureView.setRotation(mRotate);
        RenderViewDelegate.addToParent(controlContainer, renderTextureView);
        return renderTextureView;
    }

    @Override
    public View getRenderView() {
        return this;
    }
}
