package com.brimemex.future.marble.moudle.video.view.playview;

import android.graphics.Bitmap;
import android.view.View;

import com.brimemex.future.marble.moudle.video.assist.MeasureHelper;
import com.brimemex.future.marble.moudle.video.listener.VideoSurfaceListener;

/**
 * Contract for a video render target. It exposes the view to add to a parent, forwards surface
 * events, reports its on-screen size and snapshots the current frame.
 */
public interface IRenderView {

    /**
     * 获取 IRender 需要 add 到外层父布局的 view
     */
    View getRenderView();

    /**
     * 设置 surface 的监听
     */
    void setVideoSurfaceListener(VideoSurfaceListener renderListener);

    /**
     * 得到 surface 的监听
     */
    VideoSurfaceListener getVideoSurfaceListener();

    /**
     * 返回屏幕上渲染的宽
     */
    int getSizeW();

    /**
     * 返回屏幕上渲染的高
     */
    int getSizeH();

    /**
     * 返回界面的 bitmap，作为封面显示
     */
    Bitmap initCover();

    /**
     * 设置视频的宽高信息和获取宽高测量的能力
     */
    void setVideoParamsListener(MeasureHelper.MeasureFormVideoParamsListener videoParamsListener);
}
