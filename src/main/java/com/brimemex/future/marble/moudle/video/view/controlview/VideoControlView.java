/*
 * Abstract player control overlay that binds a VideoModel, rewrites its URL to https, and fetches
 * the shared per-video state holder from the VideoPlayManager singleton. Progress callbacks are
 * turned into a play percentage and passed to the subclass's onProgressUpdateInternal.
 * notifyByState maps the holder's current state to a matching hook and then replays the stored
 * position. The control layer views supplied by the subclass are shown with a fade and hidden
 * either at once or through a handler message, and the holder's showing flag records which side is
 * current. Layer changes only take effect while the view is attached to a window.
 */
package com.brimemex.future.marble.moudle.video.view.controlview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bratelor.dls.marble.basesdk.utils.AnimUtils;
import com.brimemex.future.marble.moudle.video.listener.VideoPlayListener;
import com.brimemex.future.marble.moudle.video.manager.VideoDataHolder;
import com.brimemex.future.marble.moudle.video.manager.VideoModel;
import com.brimemex.future.marble.moudle.video.manager.VideoPlayManager;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

public abstract class VideoControlView extends FrameLayout implements VideoPlayListener {

    /**
     * The only message the handler acts on; it is queued, with or without a delay, to fade the
     * control layer out.
     */
    private static final int MSG_HIDE_CONTROL_LAYER = 0;
    /** 自动消隐 - 延时 */
    private static final int AUTO_CANCEL_TIME = 2500;

    /**
     * Shared state for the bound video from the manager: showing flag, play state, position and
     * buffer. It is null until bindData or notifyByState runs, which is why the layer methods
     * check it first.
     */
    private VideoDataHolder mVideoData;
    private VideoPlayView mVideoPlayView;
    protected VideoModel mVideoModel = VideoModel.EMPTY();
    /**
     * True between attach and detach; showLayer and hideLayer return early while it is false.
     */
    private boolean isViewAdded = false;

    /**
     * Bound to the looper of the thread that builds the view, so delayed hides run on that thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_CONTROL_LAYER:
                    // Drops any other queued hide so a single fade runs; if the layer is already
                    // hidden, for example after an immediate hide, nothing more happens.
                    removeMessages(MSG_HIDE_CONTROL_LAYER);
                    if (!mVideoData.isControlLayerShowing()) {
                        return;
                    }
                    mVideoData.setControlLayerShowing(false);
                    hideLayer(false);
                    break;
            }
        }
    };

    protected static final int ANIM_DURATION = 300;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 绑定
     * @param view       视频渲染 View
     * @param videoModel 视频数据Model
     * @return 本类的实例
     */
    public VideoControlView bind(VideoPlayView view, VideoModel videoModel) {
        // Data is bound before the play view; both calls return this, so the chain can go on.
        bindData(videoModel);
        bindPlayView(view);
        return this;
    }

    /**
     * 绑定数据
     * @param videoModel 视频数据Model
     * @return 本类的实例
     */
    public VideoControlView bindData(VideoModel videoModel) {
        if (videoModel == null) {
            videoModel = VideoModel.EMPTY();
        }
        //统一为 https 地址
        buildVideoUrlHost(videoModel);
        // The URL is rewritten before this lookup, so the manager, mVideoModel and
        // updateAppearance all get the normalized model.
        mVideoData = VideoPlayManager.getInstance().getVideoAllData(videoModel);
        mVideoModel = videoModel;
        updateAppearance(videoModel);
        return this;
    }

    /**
     * 绑定视频渲染 View
     * @param view 视频渲染 View
     * @return 本类的实例
     */
    public VideoControlView bindPlayView(VideoPlayView view) {
        mVideoPlayView = view;
        return this;
    }

    public void buildVideoUrlHost(VideoModel videoModel) {
        if(videoModel.isLocalVideo()){
            return;
        }
        if(!videoModel.getVideoUrl().startsWith("http")){
            videoModel.setVideoUrl("https:" + videoModel.getVideoUrl());
        }else {
            videoModel.setVideoUrl(videoModel.getVideoUrl().replace("http:", "https:"));
        }
    }

    public VideoModel getVideoModel() {
        return mVideoModel;
    }

    public VideoPlayView getVideoPlayView() {
        return mVideoPlayView;
    }

    /**
     * 视频播放进度回调
     * @param pos          当前位置
     * @param duration     总时长
     * @param bufferPercent 缓冲进度0-100
     */
    @Override
    public void onProgress(int pos, int duration, int bufferPercent) {
        setPlayPosInternal(pos, duration, bufferPercent);
    }

    /**
     * 将 UI 置为播放结束状态
     */
    protected void setPlayPosEnd() {
        // With no model the duration is 0, so position and duration are both 0 and the play
        // percent works out to 0.
        int duration  = mVideoModel == null ? 0 : mVideoModel.getDuration();
        setPlayPosInternal(duration, duration, 100);
    }

    protected void setPlayPosInternal(int pos, int bufferPercent) {
        setPlayPosInternal(pos, mVideoModel == null ? 0 : mVideoModel.getDuration(), bufferPercent);
    }

    protected void setPlayPosInternal(int pos, int duration, int bufferPercent) {
        // A zero duration falls back to the model's; if that is zero too, the divisor becomes 1.
        // For pos 15000 and duration 60000 the play percent is 15000 * 100 / 60000 = 25.
        if (duration == 0) {
            duration  = mVideoModel == null ? 0 : mVideoModel.getDuration();
        }
        onProgressUpdateInternal(pos, duration, pos * 100 / (duration == 0 ? 1 : duration), bufferPercent);
    }

    /**
     * 更新进度信息
     * @param pos          当前位置
     * @param duration     总时长
     * @param playPercent  播放进度0-100
     * @param bufferPercent 缓冲进度0-100
     */
    public abstract void onProgressUpdateInternal(int pos, int duration, int playPercent,
                                                  int bufferPercent);

    /**
     * INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
     */
    protected final void setVisible(View v, boolean visiable) {
        if (v == null) {
            return;
        }
        v.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
    }

    protected final void showControlLayer(boolean shouldHideAuto) {
        if (mVideoData == null) {
            return;
        }
        if (!mVideoData.isControlLayerShowing()) {
            showLayer();
            mVideoData.setControlLayerShowing(true);
        }
        // Removing the pending hide makes each call restart the 2500 ms countdown; with
        // shouldHideAuto false the layer stays until it is hidden explicitly.
        mHandler.removeMessages(MSG_HIDE_CONTROL_LAYER);
        if (shouldHideAuto) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_LAYER, AUTO_CANCEL_TIME);
        }
    }

    /**
     * An immediate hide changes visibility and clears the showing flag at once. The other path
     * goes through the handler with zero delay, which clears the flag on the next loop pass.
     */
    protected final void hideControlLayer(boolean immediately) {
        if (immediately) {
            if (mVideoData != null) {
                mVideoData.setControlLayerShowing(false);
            }
            hideLayer(true);
        } else {
            mHandler.removeMessages(MSG_HIDE_CONTROL_LAYER);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL_LAYER, 0);
        }
    }

    protected final void toggleControlLayer() {
        if (mVideoData == null) {
            return;
        }
        // A visible layer fades out through the handler; a hidden one is shown and set to hide
        // itself after the delay.
        if (mVideoData.isControlLayerShowing()) {
            hideControlLayer(false);
        } else {
            showControlLayer(true);
        }
    }

    protected final void notifyByState(VideoModel videoModel) {
        // The holder is fetched again, so the dispatch reflects the manager's current state for
        // the given model.
        mVideoData = VideoPlayManager.getInstance().getVideoAllData(videoModel);
        switch (mVideoData.getCurrentState()) {
            // INIT and STOP share onInit, and both completion states share onAutoCompletion; an
            // unknown state calls no hook but still refreshes progress.
            case VideoPlayManager.STATE_INIT:
            case VideoPlayManager.STATE_STOP:
                onInit();
                break;
            case VideoPlayManager.STATE_PREPARING:
                onPreparing();
                break;
            case VideoPlayManager.STATE_PLAYING_BUFFERING_START:
                onBufferingStart();
                break;
            case VideoPlayManager.STATE_PLAYING:
                onPlaying();
                break;
            case VideoPlayManager.STATE_PAUSE:
                onPause();
                break;
            case VideoPlayManager.STATE_ERROR:
                onError();
                break;
            case VideoPlayManager.STATE_AUTO_COMPLETE:
            case VideoPlayManager.STATE_FORCE_COMPLETE:
                onAutoCompletion();
                break;
            default:
                break;
        }
        // This overload takes the duration from mVideoModel, not from the model passed in.
        setPlayPosInternal(mVideoData.getCurrentPos(), mVideoData.getBufferPercent());
    }

    @Override
    protected void onAttachedToWindow() {
        // Set before updateAppearance so that checkViewAdded already returns true while the
        // appearance is refreshed.
        isViewAdded = true;
        if (mVideoModel != null) {
            updateAppearance(mVideoModel);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isViewAdded = false;
        super.onDetachedFromWindow();
    }

    public boolean checkViewAdded() {
        return isViewAdded;
    }

    private View[] mControlLayerViews = null;

    /**
     * Caches the subclass's array on first use; a null result is not cached, so
     * getControlLayerView is asked again on the next call.
     */
    private View[] getControlLayerViewDelegate() {
        if (mControlLayerViews == null) {
            mControlLayerViews = getControlLayerView();
        }
        return mControlLayerViews;
    }

    public abstract View[] getControlLayerView();

    protected void showLayer() {
        if (!checkViewAdded()) {
            return;
        }
        View[] views = getControlLayerViewDelegate();
        if (views != null) {
            for (View view : views) {
                setVisible(view, true);
                // Visibility is set first so the fade up to full alpha can be seen; each view
                // fades over ANIM_DURATION ms.
                AnimUtils.alphaAnim(view, 1.f, ANIM_DURATION);
            }
        }
    }

    protected void hideLayer(boolean immediately) {
        if (!checkViewAdded()) {
            return;
        }
        View[] views = getControlLayerViewDelegate();
        if (views != null) {
            for (View view : views) {
                // An immediate hide makes each view INVISIBLE at once; the animated path only
                // fades alpha to 0 and leaves visibility as it is.
                if (immediately) {
                    setVisible(view, false);
                } else {
                    AnimUtils.alphaAnim(view, 0.f, ANIM_DURATION);
                }
            }
        }
    }
}
