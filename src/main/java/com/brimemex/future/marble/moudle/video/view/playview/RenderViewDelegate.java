/*
 * Wraps the one render view that a play view currently shows. addView builds it through
 * RenderTextureView inside the given parent and stores it. Until that first call, every getter
 * falls back to null or 0 and requestLayout does nothing, so callers may use them at any time.
 * addToParent is the static step that places a render view into its container.
 */
package com.brimemex.future.marble.moudle.video.view.playview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brimemex.future.marble.moudle.video.assist.MeasureHelper;
import com.brimemex.future.marble.moudle.video.listener.VideoSurfaceListener;

/**
 * 持有 VideoPlayView 当前的渲染 View（RenderTextureView）。
 */
public class RenderViewDelegate {

    private IRenderView mRenderView;

    public void addView(Context context, ViewGroup parent, int rotate, VideoSurfaceListener surfaceListener,
                        MeasureHelper.MeasureFormVideoParamsListener paramsListener) {
        // Each call replaces the stored view, so the getters afterwards speak for the newest one
        // only.
        mRenderView = RenderTextureView.addTextureView(context, parent, rotate, surfaceListener, paramsListener);
    }

    /**
     * The render view sits centred in its parent and measures itself to the video's aspect ratio.
     */
    public static void addToParent(ViewGroup parent, View renderView) {
        // A FrameLayout gets Gravity.CENTER, so a view that measures smaller than the parent, as
        // with an aspect-fit size, sits in the middle. Other parents get plain match-parent params
        // with no gravity.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            parent.addView(renderView, lp);
        } else {
            parent.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getShowView() {
        // Null until addView has run.
        return mRenderView == null ? null : mRenderView.getRenderView();
    }

    public int getWidth() {
        return mRenderView == null ? 0 : mRenderView.getSizeW();
    }

    public int getHeight() {
        return mRenderView == null ? 0 : mRenderView.getSizeH();
    }

    public Bitmap initCover() {
        return mRenderView == null ? null : mRenderView.initCover();
    }

    /**
     * Asks the render view to measure again, which is where a new video size or rotation can take
     * effect.
     */
    public void requestLayout() {
        if (mRenderView != null) {
            mRenderView.getRenderView().requestLayout();
        }
    }
}
