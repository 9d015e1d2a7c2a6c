/*
 * Coordinates a single shared video player for the whole app, deciding which control view and
 * which video data are active, and driving an ijk-based player through prepare, play, pause, seek,
 * stop and release. Public calls first run checkDataAndView to switch the current data and view
 * history, then act on the state held in PlayStateManager. Player work is posted to MediaHandler
 * on the main looper. PlayStateManager receives every player callback and moves the state through
 * setState, which starts or stops the progress ticks and forwards each change to the weakly held
 * listener through ObserverManager. FullScreenHelper places a full-screen copy of the views in the
 * activity's decor view and later pops back to the previous view.
 */
package com.brimemex.future.marble.moudle.video.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.bratelor.dls.marble.basemanager.MyActivityManager;
import com.bratelor.dls.marble.basesdk.application.ApplicationManager;
import com.brimemex.future.marble.R;
import com.brimemex.future.marble.moudle.video.assist.NetInfoModule;
import com.brimemex.future.marble.moudle.video.assist.Utils;
import com.brimemex.future.marble.moudle.video.listener.VideoPlayListener;
import com.brimemex.future.marble.moudle.video.player.IVideoPlayer;
import com.brimemex.future.marble.moudle.video.player.IjkVideoPlayer;
import com.brimemex.future.marble.moudle.video.view.controlview.FullVideoControlView;
import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

import java.lang.ref.WeakReference;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayManager {

    //准备播放
    private static final int MSG_PREPARE = 0;
    //释放
    private static final int MSG_RELEASE = 2;
    //释放Surface;
    private static final int MSG_RELEASE_SURFACE = 3;
    //进度刷新消息
    private static final int MSG_NOTIFY_PROGRESS = 4;


    /**
     * Playback states. inStates matches them by exact value, but onInfo also compares them by size
     * (mCurrentState > STATE_INIT), so their relative order matters.
     */
    public static final int STATE_INIT = 0;                  //初始化。
    public static final int STATE_PREPARING = 1;             //准备中。
    public static final int STATE_PLAYING = 2;               //播放中。
    public static final int STATE_PLAYING_BUFFERING_START = 3;    //缓冲中
    public static final int STATE_PAUSE = 5;                 //暂停。
    public static final int STATE_AUTO_COMPLETE = 6;         //自动播放完成。
    public static final int STATE_FORCE_COMPLETE = 7;        //强制播放完成。
    public static final int STATE_STOP = 8;                  //停止
    public static final int STATE_ERROR = 9;                 //错误状态


    /**
     * Volatile, so that the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile VideoPlayManager instance;
    /**
     * 媒体消息Handler
     */
    private MediaHandler mMediaHandler;
    /**
     * 主线程Handler
     */
    private Handler mainThreadHandler;
    /**
     * The fields below are built once in init and reused for the life of the singleton; destroy
     * resets them but does not replace them.
     */
    private VideoDataManager mVideoDataManager;
    private VideoViewManager mVideoViewManager;
    private PlayStateManager mPlayStateManager;
    private IVideoPlayer mVideoPlayer;
    private MyAudioManager mAudioManager;
    private ObserverManager mObserverManager;
    private FullScreenHelper mFullScreenHelper;
    /**
     * Data of the video now bound to the player, or null before the first checkDataAndView and
     * after destroy; many steps do nothing while it is null, including every setState.
     */
    private VideoDataHolder mCurrentVideoData;
    private NetWorkStateManager mNetWorkStateManager;
    /**
     * Kept here so that each new player made in initVideo gets the same mute setting.
     */
    private boolean mNeedMute = false;


    public final static VideoPlayManager getInstance() {
        if (instance == null) {
            synchronized (VideoPlayManager.class) {
                if (instance == null) {
                    instance = new VideoPlayManager();
                }
            }
        }
        return instance;
    }

    private VideoPlayManager() {
        init();
    }


    /**
     * 函数: 初始化
     */
    private void init() {
        // Both handlers use the main looper, so messages such as prepare, release and progress
        // ticks run one after another on the UI thread, in the order they are posted.
        mMediaHandler = new MediaHandler(Looper.getMainLooper());
        mainThreadHandler = new Handler(Looper.getMainLooper());
        mPlayStateManager = new PlayStateManager();
        mAudioManager = new MyAudioManager();
        mObserverManager = new ObserverManager();
        mNetWorkStateManager = new NetWorkStateManager();
        mVideoViewManager = new VideoViewManager();
        mVideoDataManager = new VideoDataManager();
        mFullScreenHelper = new FullScreenHelper();
    }


    /**
     * 函数: 暂停当前视频播放
     */
    public void pauseAll() {
        pauseInternal();
    }


    /**
     * Consumes the back press only while full screen is shown, so the caller can fall back to its
     * normal back handling when this returns false.
     */
    public boolean onBackPressed() {
        if (mFullScreenHelper.fullScreen.getValue()) {
            mFullScreenHelper.exitFullScreen();
            return true;
        }
        return false;
    }


    public void play(VideoControlView videoControlView) {
        // The view is bound first, so startButtonClick sees the state of this view's video;
        // autoPauseWhenSame is false, so a video that is already playing keeps playing.
        checkDataAndView(videoControlView);
        startButtonClick(videoControlView, false);
    }


    public void use(VideoControlView videoControlView) {
        checkDataAndView(videoControlView);
    }


    public boolean isPlay(VideoControlView videoControlView) {
        // True only if the player is active (not in INIT, STOP or ERROR) and the given view is the
        // control view now at the top of the history.
        return !(inStates(STATE_INIT, STATE_STOP, STATE_ERROR)) && videoControlView != null && videoControlView == mVideoViewManager.getCurrentControlView();
    }


    /**
     * 函数: 把VideoControlView加入历史栈顶部
     * <p>
     * 参数:
     * videoControlView：VideoControlView；
     * changeView：在加入历史栈顶部时，是否改变当前正在播放的VideoControlView
     */
    public void pushVideoViewHistory(VideoControlView videoControlView, boolean changeView) {
        // The view's own play view is paired with it, so a later backView can restore both views
        // together.
        mVideoViewManager.push(new VideoViewHolder(videoControlView.getVideoPlayView(), videoControlView), changeView);
    }


    /**
     * 函数: 回退到上个VideoControlView
     * <p>
     * 参数:
     * changeCover：是否改变视频覆盖图（这里一般指暂停时改变播放封面）
     */
    public boolean backView(boolean changeCover) {
        // The frame is captured before popping, while the current play view still shows the video
        // that is leaving.
        if (changeCover) {
            initPauseCover();
        }

        //如果历史视频View不存在了，则退出
        if (mVideoViewManager.pop() == null) {
            return false;
        }

        if (mVideoViewManager.getCurrentPlayView() == null) {
            return false;
        }

        //只使用现在历史栈顶部的View
        usePlayViewOnly(mVideoViewManager.getCurrentPlayView());
        useControlViewOnly(mVideoViewManager.getCurrentControlView());
        return true;
    }


    /**
     * 函数：开发者可以主动设置VideoPlayManager是否静音
     */
    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        // When sound is turned back on during playback, audio focus is requested again, because
        // prepareInternal and startInternal skip that request while muted.
        if (!needMute && isPlayingInternal()) {
            tryRequestAudio();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setNeedMute(mNeedMute);
        }
    }


    public int getDuration() {
        if (mVideoPlayer != null) {
            // Duration from the player narrowed to int; 0 while no player exists. seekTo compares
            // against this value to detect a seek to the very end.
            return (int) mVideoPlayer.getDuration();
        }
        return 0;
    }


    /**
     * 函数: 获取当前视频的所有信息
     *
     * @param videoModel ：视频地址，方便与当前缓存的视频地址比较
     * @return VideoDataHolder：视频数据
     */
    @Nullable
    public VideoDataHolder getVideoAllData(VideoModel videoModel) {
        return mVideoDataManager.getVideoData(videoModel, true);
    }


    /**
     * 函数: 全屏播放视频
     */
    public void enterFullScreen(VideoModel videoModel) {
        // Ignored unless the model equals the one now playing, so a list item cannot open full
        // screen for a video that is not bound.
        if (mCurrentVideoData != null && mCurrentVideoData.getVideoModel().equals(videoModel)) {
            mFullScreenHelper.enterFullScreen();
        }
    }


    /**
     * 函数: 退出全屏播放视频
     */
    public boolean exitFullScreen() {
        return mFullScreenHelper.exitFullScreen();
    }


    /**
     * 函数: 封面点击播放按钮
     */
    public void startButtonClick(VideoControlView videoControlView, boolean autoPauseWhenSame) {
        checkDataAndView(videoControlView);
        // The state picks the action: from INIT, ERROR, STOP or FORCE_COMPLETE the player is
        // rebuilt through prepareInternal; from AUTO_COMPLETE or PAUSE the existing player
        // resumes; during PREPARING or buffering nothing happens, and in PLAYING it pauses only
        // when autoPauseWhenSame is set.
        if (inStates(STATE_INIT, STATE_ERROR, STATE_STOP, STATE_FORCE_COMPLETE)) {
            prepareInternal();
        } else if (inStates(STATE_AUTO_COMPLETE, STATE_PAUSE)) {
            startInternal();
        } else {
            if (autoPauseWhenSame && inStates(STATE_PLAYING)) {
                pauseInternal();
            }
        }
    }

    /**
     * 切换播放
     */
    public boolean togglePlayState(VideoControlView videoControlView) {
        checkDataAndView(videoControlView);
        // Acts only in PLAYING or PAUSE and returns whether it did, so a caller can tell when a
        // tap in another state was ignored.
        if (inStates(STATE_PLAYING)) {
            pauseInternal();
            return true;
        } else if (inStates(STATE_PAUSE)) {
            startInternal();
            return true;
        }
        return false;
    }


    public void stop() {
        // A stop during preparing cannot reach the player yet, so it is noted in
        // mStopBeforePrepared and carried out in startAfterPrepared once the player is ready.
        if (inStates(STATE_PREPARING)) {
            mPlayStateManager.mStopBeforePrepared = true;
        } else {
            // Stopping also drops audio focus, clears the keep-screen-on flag and releases the
            // network listener, which prepareInternal and startAfterPrepared set up again.
            stopInternal();
            mAudioManager.abandonAudio();
            cancelScreenOn();
            mNetWorkStateManager.releaseNetWorkState();
        }
    }

    public boolean tryStop(VideoControlView videoControlView) {
        // Stops only when the given view owns the active playback, so a view being recycled cannot
        // stop another view's video.
        if (isPlay(videoControlView)) {
            stop();
            return true;
        }
        return false;
    }

    private void stopInternal() {
        // Only states where a player exists and has been prepared are stopped; INIT, PREPARING,
        // STOP and ERROR are left unchanged.
        if (inStates(STATE_PLAYING, STATE_PLAYING_BUFFERING_START, STATE_PAUSE, STATE_AUTO_COMPLETE, STATE_FORCE_COMPLETE)) {
            try {
                if (mVideoPlayer != null) {
                    // Exceptions from the player are swallowed so that the state still moves to
                    // STOP below.
                    mVideoPlayer.stop();
                }
            } catch (Exception e) {

            }
            mPlayStateManager.setState(STATE_STOP);
        }
    }


    public void seekTo(VideoControlView videoControlView, int time) {
        checkDataAndView(videoControlView);
        // A seek exactly to the duration ends the video. For example, with a duration of 60000 ms,
        // seekTo(view, 60000) stops the player, sets FORCE_COMPLETE and resets the saved position
        // to 0, so the next start button click prepares again from the start.
        if (time == getDuration()) {
            stopInternal();
            mPlayStateManager.setState(STATE_FORCE_COMPLETE);
            if (mCurrentVideoData != null) {
                mCurrentVideoData.setCurrentPos(0);
            }
            mAudioManager.abandonAudio();
            cancelScreenOn();
            mNetWorkStateManager.releaseNetWorkState();
        } else {
            seekToInternal(time);
        }
    }


    public void destroy() {
        // Clears views, data history and listener, releases the player, and removes queued
        // messages from both handlers, so no late prepare, progress tick or listener callback runs
        // after destroy.
        mVideoViewManager.clear(true);
        mVideoDataManager.removeAllHistory();
        mCurrentVideoData = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.setNeedMute(false);
            mVideoPlayer.release();
        }
        mNetWorkStateManager.releaseNetWorkState();
        mObserverManager.clear();
        mAudioManager.abandonAudio();
        mPlayStateManager.reset();
        cancelScreenOn();
        // Only the flag is reset here; any full-screen views that are still attached to the decor
        // view are left in place.
        mFullScreenHelper.fullScreen.setValue(false);
        mMediaHandler.removeCallbacksAndMessages(null);
        mainThreadHandler.removeCallbacksAndMessages(null);
    }


    public int getVideoWidth() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoWidth();
        } else {
            return 0;
        }
    }


    public int getVideoHeight() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoHeight();
        } else {
            return 0;
        }
    }

    /**
     * Rotation last reported by MEDIA_INFO_VIDEO_ROTATION_CHANGED, or 0 after reset.
     */
    public int getVideoRotation() {
        if (mPlayStateManager != null) {
            return mPlayStateManager.mCurrentVideoRotation;
        } else {
            return 0;
        }
    }

    /**
     * Sample aspect ratio numerator and denominator from the player; both are 0 while no player
     * exists.
     */
    public int getVideoSarNum() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoSarNum();
        } else {
            return 0;
        }
    }

    public int getVideoSarDen() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.getVideoSarDen();
        } else {
            return 0;
        }
    }


    public void setDisplay(VideoPlayView videoPlayView, Surface holder) {
        // A surface from a play view that is not current is ignored, so a view scrolled away
        // cannot take the output; while no play view is current, any surface is accepted.
        final VideoPlayView smallPlayView = mVideoViewManager.getCurrentPlayView();
        if (smallPlayView != null) {
            if (videoPlayView != smallPlayView) {
                return;
            }
        }

        if (mVideoPlayer != null) {
            mVideoPlayer.showDisplay(holder);
        }
    }


    /**
     * 函数: 请求截取播放当前一帧，并存入到VideoDataHolder中
     */
    private void initPauseCover() {
        // An exception during capture stores a null cover instead, so a stale frame from an
        // earlier pause is not kept.
        if (mVideoViewManager.getCurrentPlayView() != null) {
            try {
                setPauseCover(mVideoViewManager.getCurrentPlayView().initPauseCover());
            } catch (Exception e) {
                e.printStackTrace();
                setPauseCover(null);
            }
        }
    }


    public Bitmap getPauseCover() {
        if (mCurrentVideoData != null) {
            return mCurrentVideoData.getPauseCover();
        }
        return null;
    }


    public void setPauseCover(Bitmap bitmap) {
        if (mCurrentVideoData != null) {
            mCurrentVideoData.setPauseCover(bitmap);
        }
    }


    /**
     * Varargs match against the current state; with no arguments the result is false.
     */
    public boolean inStates(int... states) {
        for (int state : states) {
            if (mPlayStateManager.mCurrentState == state) {
                return true;
            }
        }
        return false;
    }


    private void seekToInternal(int time) {
        if (mVideoPlayer != null) {
            // Once prepared, the player seeks directly. Otherwise the time is saved both as the
            // data position and as mSeekOnStart, and the player is prepared, so startAfterPrepared
            // seeks there after starting. Nothing happens while no player exists.
            if (mPlayStateManager.mHadPrepared) {
                mVideoPlayer.seekTo(time);
            } else {
                if (mCurrentVideoData != null) {
                    mCurrentVideoData.setCurrentPos(time);
                }
                mPlayStateManager.mSeekOnStart = time;
                prepareInternal();
            }
        }
    }


    private boolean isPlayingInternal() {
        if (mVideoPlayer != null) {
            return mVideoPlayer.isPlaying();
        }
        return false;
    }


    private int getCurrentPositionInternal() {
        if (mVideoPlayer != null) {
            return (int) mVideoPlayer.getCurrentPosition();
        }
        return 0;
    }


    private void pauseInternal() {
        // As with stop, a pause during preparing is deferred through mPauseBeforePrepared and
        // applied in startAfterPrepared.
        if (inStates(STATE_PREPARING)) {
            mPlayStateManager.mPauseBeforePrepared = true;
        } else {
            try {
                // Only a player that is really playing is paused. The state is set first, which
                // stops progress ticks, then the position is saved so a later re-prepare can
                // resume there, and the frame is captured for the cover.
                if (isPlayingInternal()) {
                    mPlayStateManager.setState(STATE_PAUSE);
                    mCurrentVideoData.setCurrentPos(getCurrentPositionInternal());
                    if (mVideoPlayer != null) {
                        mVideoPlayer.pause();
                        initPauseCover();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void releasePlayer() {
        // Goes through MediaHandler, so the release runs after any message already queued, such as
        // a pending prepare.
        mMediaHandler.sendEmptyMessage(MSG_RELEASE);
    }


    /**
     * 函数: 获取播放进度，特地用于退出时设置播放进度
     */
    private int getCurrentPositionWhenPlayingInternal() {
        int position = 0;
        // The player is read only in states where it holds a real position; in any other state
        // position stays 0.
        if (inStates(STATE_PLAYING, STATE_PAUSE, STATE_PLAYING_BUFFERING_START)) {
            try {
                position = getCurrentPositionInternal();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        // A 0 reading falls back to the saved position when it is positive. For example, in
        // PREPARING with a saved position of 15000 this returns 15000, so progress and the saved
        // position are not set back to the start while the player is rebuilt.
        if (position == 0 && mCurrentVideoData != null && mCurrentVideoData.getCurrentPos() > 0) {
            return mCurrentVideoData.getCurrentPos();
        } else {
            return position;
        }
    }


    /**
     * 函数: 网络发生变化，出现异常时的播放逻辑
     */
    private void netWorkErrorLogic() {
        // The position is read before the release, because the player cannot report it afterwards.
        final int newLogicSeekTime = getCurrentPositionWhenPlayingInternal();
        //先释放再播放
        releasePlayer();
        // Both messages run on the main looper, so the 500 ms delayed re-prepare always runs after
        // the release queued just above.
        mMediaHandler.postDelayed(() -> {
            mPlayStateManager.mSeekOnStart = newLogicSeekTime;
            prepareInternal();
        }, 500);
    }


    /**
     * 函数: 开始播放事件
     */
    private void prepareInternal() {
        // Does nothing while no video data is bound. The URL travels in the message and initVideo
        // runs when MediaHandler handles it, so the player does not exist yet when this returns.
        if (mCurrentVideoData != null) {
            tryRequestAudio();
            startScreenOn();
            // The saved position becomes the seek target, so a video rebuilt after stop or error
            // resumes where it was; startAfterPrepared seeks only when it is above 0.
            mPlayStateManager.mSeekOnStart = mCurrentVideoData.getCurrentPos();
            Message msg = mMediaHandler.obtainMessage(MSG_PREPARE);
            msg.obj = mCurrentVideoData.getVideoModel().getVideoUrl();
            mMediaHandler.sendMessage(msg);
        }
    }


    /**
     * 函数: 恢复播放事件
     */
    private void startInternal() {
        try {
            // Resumes only an existing player. The state becomes PLAYING after start, so a failing
            // start leaves the state unchanged.
            if (mVideoPlayer != null) {
                tryRequestAudio();
                startScreenOn();
                mVideoPlayer.start();
                mPlayStateManager.setState(STATE_PLAYING);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void tryRequestAudio() {
        // Muted playback does not take audio focus, so other apps' audio keeps playing.
        if (!mNeedMute) {
            mAudioManager.requestAudio();
        }
    }


    /**
     * 函数: 添加一个监听到指定View中
     */
    private void useControlViewOnly(@Nullable VideoControlView videoControlView) {
        if (videoControlView == null) {
            return;
        }
        // setListener also pushes the current state into the data and calls updateAppearance;
        // bindData then gives the view the model of the video now bound.
        mObserverManager.setListener(videoControlView);
        if (mCurrentVideoData != null) {
            videoControlView.bindData(mCurrentVideoData.getVideoModel());
        }
    }


    private void usePlayViewOnly(@Nullable VideoPlayView videoPlayView) {
        if (videoPlayView == null) {
            return;
        }
        // Attaches the render target of this play view; enterFullScreen calls clearRender on the
        // play view being replaced.
        videoPlayView.addRender();
    }


    /**
     * 函数: 检查视频是否进行切换和视频View（控制View即VideoControlView）是否切换，如果进行切换，则释放上一个视频
     * 如果进行View切换，则将VideoControlView使用全部移到新VideoControlView中
     *
     * @param videoControlView：用户使用的VideoControlView
     */
    private void checkDataAndView(VideoControlView videoControlView) {
        // Every public entry point that takes a control view comes through here, so a view without
        // a bound model throws before any state changes.
        if (videoControlView.getVideoModel() == null) {
            throw new RuntimeException("videoControlView have to bind a VideoModel first");
        }

        // changeData compares models with equals, changeView compares against the control view at
        // the top of the history. For example, the full-screen view shows the same model in a new
        // view, so only the changeView branch runs and playback goes on unchanged.
        boolean changeData = !(mCurrentVideoData != null && videoControlView.getVideoModel().equals(mCurrentVideoData.getVideoModel()));
        boolean changeView = !videoControlView.equals(mVideoViewManager.getCurrentControlView());

        if (changeData) {
            if (mCurrentVideoData != null) {
                // The old video's position is saved into its data before stop, so coming back to
                // it later can resume there.
                mCurrentVideoData.setCurrentPos(getCurrentPositionWhenPlayingInternal());
                mCurrentVideoData.reset();
            }
            stop();

            if (changeView) {
                // The old view is told to show its initial look and is detached before the history
                // is cleared, so it gets no later callbacks for the new video.
                mObserverManager.notifyObserver(ObserverManager.NOTIFY_INIT);
                mObserverManager.setListener(null);
                mVideoViewManager.clear(false);
                mCurrentVideoData = mVideoDataManager.getVideoData(videoControlView.getVideoModel(), true);
                pushVideoViewHistory(videoControlView, false);
                useControlViewOnly(videoControlView);
                usePlayViewOnly(videoControlView.getVideoPlayView());
            } else {
                // Same view, new model: the history and listener stay and only the data changes.
                mCurrentVideoData = mVideoDataManager.getVideoData(videoControlView.getVideoModel(), true);
            }
        } else if (changeView) {
            pushVideoViewHistory(videoControlView, false);
            useControlViewOnly(videoControlView);
            usePlayViewOnly(videoControlView.getVideoPlayView());
        }
    }


    private void cancelScreenOn() {
        // Keep-screen-on is set on the current activity's window; nothing happens when there is no
        // current activity.
        if (MyActivityManager.getInstance().getCurrentActivity() != null) {
            MyActivityManager.getInstance().getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    private void startScreenOn() {
        if (MyActivityManager.getInstance().getCurrentActivity() != null) {
            MyActivityManager.getInstance().getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    private void initVideo(String videoUrl) {
        try {
            // One player at a time: the previous one is released before a new one is made for the
            // URL.
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
            }
            mVideoPlayer = new IjkVideoPlayer();
            mVideoPlayer.initVideoPlayer(videoUrl);
            mVideoPlayer.setNeedMute(mNeedMute);
            IMediaPlayer ijkMediaPlayer = mVideoPlayer.getMediaPlayer();
            // PlayStateManager receives every player callback, and prepareAsync then ends in
            // onPrepared. Exceptions are only printed, so on failure the handler still sets
            // PREPARING with no prepared player.
            ijkMediaPlayer.setOnCompletionListener(mPlayStateManager);
            ijkMediaPlayer.setOnBufferingUpdateListener(mPlayStateManager);
            ijkMediaPlayer.setOnPreparedListener(mPlayStateManager);
            ijkMediaPlayer.setOnSeekCompleteListener(mPlayStateManager);
            ijkMediaPlayer.setOnErrorListener(mPlayStateManager);
            ijkMediaPlayer.setOnInfoListener(mPlayStateManager);
            ijkMediaPlayer.setOnVideoSizeChangedListener(mPlayStateManager);
            ijkMediaPlayer.setScreenOnWhilePlaying(true);
            ijkMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 函数: 播放过程中按一定的时间间隔来刷新进度
     */
    private void startListenProgress() {
        // Removing pending ticks first keeps a single tick chain alive: the first tick fires after
        // 300 ms and the handler then repeats every 1000 ms until stopListenProgress.
        stopListenProgress();
        mMediaHandler.sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS, 300L);
    }


    private void stopListenProgress() {
        mMediaHandler.removeMessages(MSG_NOTIFY_PROGRESS);
    }


    private class MediaHandler extends Handler {
        MediaHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PREPARE:
                    // A missing URL becomes an empty string, which is still passed to initVideo.
                    String videoUrl = msg.obj != null ? (String) msg.obj : "";
                    initVideo(videoUrl);
                    // The per-prepare flags are cleared here, after initVideo, so deferred pause
                    // or stop requests from an earlier prepare do not carry over;
                    // setState(PREPARING) is what lets onPrepared go on.
                    mPlayStateManager.mBackUpPlayingBufferState = -1;
                    mPlayStateManager.mPauseBeforePrepared = false;
                    mPlayStateManager.mStopBeforePrepared = false;
                    mPlayStateManager.mHadPlay = false;
                    mPlayStateManager.setState(VideoPlayManager.STATE_PREPARING);
                    break;
                case MSG_RELEASE:
                    if (mVideoPlayer != null) {
                        mVideoPlayer.setNeedMute(false);
                        mVideoPlayer.release();
                    }
                    break;
                case MSG_RELEASE_SURFACE:
                    // The surface is released only when the message carries a non-null obj; the
                    // object itself is not read.
                    if (msg.obj != null) {
                        if (mVideoPlayer != null) {
                            mVideoPlayer.releaseSurface();
                        }
                    }
                    break;
                case MSG_NOTIFY_PROGRESS:
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_PROGRESS);
                    // Each tick posts the next one, so the chain ends only when removeMessages
                    // runs in stopListenProgress or destroy.
                    sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS, 1000L);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Holds the audio focus of the system AudioManager for the app context; the same listener
     * object is used to request and to abandon focus.
     */
    private class MyAudioManager {
        protected AudioManager mAudioManager;

        public MyAudioManager() {
            mAudioManager = (AudioManager) ApplicationManager.getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        public void requestAudio() {
            // Transient focus for the music stream is requested each time playback starts or
            // resumes.
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        public void abandonAudio() {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }

        protected AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // Only a transient loss acts, by pausing; gain, permanent loss and duckable loss
                // reach empty handlers.
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        onGankAudio();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        onLossAudio();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        onLossTransientAudio();
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        onLossTransientCanDuck();
                        break;
                    default:
                        break;
                }
            }
        };


        protected void onGankAudio() {

        }


        protected void onLossAudio() {

        }


        protected void onLossTransientAudio() {
            try {
                // pauseAll does nothing unless the player is playing, or it defers the pause while
                // preparing; exceptions are caught so the focus callback cannot throw.
                pauseAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        protected void onLossTransientCanDuck() {

        }
    }


    /**
     * Tracks the connection type so that a player error coming after a network change can be
     * treated as recoverable in onError.
     */
    private class NetWorkStateManager {
        private String mNetSate = "NORMAL";
        protected NetInfoModule mNetInfoModule;
        private boolean mNetChanged = false;

        public NetWorkStateManager() {
            mNetInfoModule = new NetInfoModule(ApplicationManager.getContext(), netState -> {
                // Only a type that differs from the last one marks a change; the flag stays set
                // until onError consumes it.
                if (!this.mNetSate.equals(netState)) {
                    mNetChanged = true;
                }
                mNetSate = netState;
            });
            // The starting type is read right away, so the first callback is compared against real
            // data.
            mNetSate = mNetInfoModule.getCurrentConnectionType();
        }


        /**
         * 函数: 如果监听的网络状态被释放了，需要重新创建
         */
        protected void createNetWorkState() {
            // releaseNetWorkState sets the module to null, so it is built again here with a fresh
            // starting type before listening resumes.
            if (mNetInfoModule == null) {
                mNetInfoModule = new NetInfoModule(ApplicationManager.getContext(), netState -> {
                    if (!this.mNetSate.equals(netState)) {
                        mNetChanged = true;
                    }
                    mNetSate = netState;
                });
                mNetSate = mNetInfoModule.getCurrentConnectionType();
            }
        }


        protected void listenerNetWorkState() {
            createNetWorkState();
            if (mNetInfoModule != null) {
                // Called from startAfterPrepared, so the network is watched only once a video has
                // been prepared and started.
                mNetInfoModule.onHostResume();
            }
        }


        protected void unListenerNetWorkState() {
            if (mNetInfoModule != null) {
                mNetInfoModule.onHostPause();
            }
        }


        protected void releaseNetWorkState() {
            if (mNetInfoModule != null) {
                // Listening is paused and the module dropped; stop, completion, forced completion
                // and destroy all call this.
                mNetInfoModule.onHostPause();
                mNetInfoModule = null;
            }
        }
    }


    /**
     * Holds the playback state and the flags that carry requests across the gap between prepare
     * and onPrepared, and turns player callbacks into state changes.
     */
    public class PlayStateManager implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener {
        /**
         * Pause and stop requests made while preparing; startAfterPrepared applies them and then
         * clears them.
         */
        private boolean mPauseBeforePrepared = false;
        private boolean mStopBeforePrepared = false;
        /**
         * Position to seek to after start; only values above 0 cause a seek, so -1 and 0 both mean
         * none.
         */
        private int mSeekOnStart = -1;
        /**
         * State saved when buffering starts, restored when it ends; -1 when no buffering is in
         * progress.
         */
        private int mBackUpPlayingBufferState = -1;
        /**
         * Set once startAfterPrepared has run, so buffering events that come before playback
         * starts do not change the state.
         */
        private boolean mHadPlay = false;
        /**
         * Tells seekToInternal whether it can seek directly or must prepare first; setState clears
         * it in states that end playback.
         */
        private boolean mHadPrepared = false;
        private int mCurrentVideoWidth = 0;
        private int mCurrentVideoHeight = 0;
        private int mCurrentVideoRotation = 0;
        private int mCurrentState = STATE_INIT;

        /**
         * Writes the fields directly, not through setState, so the listener gets no notification
         * and the progress ticks are left as they are.
         */
        public void reset() {
            mPauseBeforePrepared = false;
            mStopBeforePrepared = false;
            mSeekOnStart = -1;
            mBackUpPlayingBufferState = -1;
            mHadPlay = false;
            mCurrentVideoWidth = 0;
            mCurrentVideoHeight = 0;
            mCurrentVideoRotation = 0;
            mHadPrepared = false;
            mCurrentState = STATE_INIT;
        }


        @Override
        public void onBufferingUpdate(final IMediaPlayer iMediaPlayer, final int percent) {
            if (mCurrentVideoData != null) {
                // Stored value feeds the buffer percentage passed to onProgress.
                mCurrentVideoData.setBufferPercent(percent);
            }
        }


        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (mCurrentVideoData != null) {
                mCurrentVideoData.setFirstPlay(false);
            }
            // State changes before the position reset and the release of resources, so the
            // listener sees AUTO_COMPLETE while the data still exists; the position is then 0, so
            // a later restart begins at the start.
            setState(STATE_AUTO_COMPLETE);
            if (mCurrentVideoData != null) {
                mCurrentVideoData.setCurrentPos(0);
            }
            mAudioManager.abandonAudio();
            cancelScreenOn();
            mNetWorkStateManager.releaseNetWorkState();
        }


        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // After a network change the error is treated as recoverable: the flag is consumed and
            // the player is rebuilt at its last position, while the listener is told about the
            // error.
            if (mNetWorkStateManager.mNetChanged) {
                mNetWorkStateManager.mNetChanged = false;
                netWorkErrorLogic();
                mObserverManager.notifyObserver(ObserverManager.NOTIFY_ERROR);
            } else {
                // The codes 38 and -38 are ignored, leaving the player and the state unchanged;
                // any other code releases the player and moves to ERROR.
                if (what == 38 || what == -38) {
                } else {
                    releasePlayer();
                    setState(STATE_ERROR);
                }
            }
            // Returning true marks the error as handled for the player.
            return true;
        }


        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int neededAction, int networkBytesPerSecond) {
            if (neededAction == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // The state is saved even when buffering is not shown, so a BUFFERING_END that
                // follows can still restore it.
                mBackUpPlayingBufferState = mCurrentState;
                //避免在onPrepared之前就进入了buffering
                if (mHadPlay && mCurrentState != VideoPlayManager.STATE_PREPARING && mCurrentState > VideoPlayManager.STATE_INIT) {
                    setState(STATE_PLAYING_BUFFERING_START);
                }
            } else if (neededAction == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mBackUpPlayingBufferState != -1) {
                    // A saved buffering state maps to PLAYING, so repeated start events do not
                    // leave the view stuck. For example, PLAYING gives a saved 2 and state 3, then
                    // BUFFERING_END sets state 2 again.
                    if (mBackUpPlayingBufferState == VideoPlayManager.STATE_PLAYING_BUFFERING_START) {
                        mBackUpPlayingBufferState = VideoPlayManager.STATE_PLAYING;
                    }
                    if (mHadPlay && mCurrentState != VideoPlayManager.STATE_PREPARING && mCurrentState > VideoPlayManager.STATE_INIT) {
                        setState(mBackUpPlayingBufferState);
                    }
                    mBackUpPlayingBufferState = -1;
                }
            } else if (neededAction == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED) {
                // For this info code the third argument carries the rotation in degrees, which is
                // stored and passed to the current play view.
                mCurrentVideoRotation = networkBytesPerSecond;
                if (mVideoViewManager.getCurrentPlayView() != null) {
                    mVideoViewManager.getCurrentPlayView().setRotation(mCurrentVideoRotation);
                }
            }
            return true;
        }


        @Override
        public void onPrepared(IMediaPlayer mp) {
            // A prepare result that arrives after the state has left PREPARING, through stop,
            // error or a new video, is ignored.
            if (!(inStates(STATE_PREPARING))) {
                return;
            }
            mHadPrepared = true;
            startAfterPrepared();
        }


        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            // Sends a progress update right after a seek, so the view does not wait for the next
            // tick.
            mObserverManager.notifyObserver(ObserverManager.NOTIFY_PROGRESS);
        }


        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Size is read back from the player, not from the arguments; layout is requested only
            // when both sides are known.
            mCurrentVideoWidth = iMediaPlayer.getVideoWidth();
            mCurrentVideoHeight = iMediaPlayer.getVideoHeight();
            if (mVideoViewManager.getCurrentPlayView() != null) {
                if (mCurrentVideoHeight != 0 && mCurrentVideoWidth != 0) {
                    mVideoViewManager.getCurrentPlayView().requestLayoutRender();
                }
            }
        }


        private void startAfterPrepared() {
            // From onPrepared the flag is already true, so this re-prepare runs only if the method
            // is reached some other way.
            if (!mHadPrepared) {
                prepareInternal();
            }

            try {
                startInternal();
                // The seek target is cleared after use, so a later start from pause does not jump
                // back to it.
                if (mSeekOnStart > 0) {
                    seekToInternal(mSeekOnStart);
                    mSeekOnStart = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mVideoViewManager.getCurrentPlayView() != null) {
                mVideoViewManager.getCurrentPlayView().addRender();
            }

            mNetWorkStateManager.listenerNetWorkState();
            mHadPlay = true;
            // Deferred requests are applied after start and seek. Stop is checked before pause,
            // and after a stop the player is no longer playing, so the pause that follows does
            // nothing.
            if (mStopBeforePrepared) {
                stop();
                mStopBeforePrepared = false;
            }

            if (mPauseBeforePrepared) {
                pauseInternal();
                mPauseBeforePrepared = false;
            }
        }


        /**
         * Repeating the current state is ignored, and so is any change while no video data is
         * bound, so listeners get one notification per real change.
         */
        public void setState(int nextState) {
            if (mCurrentVideoData == null || mCurrentState == nextState) {
                return;
            }

            mCurrentState = nextState;
            // In these states the player has to be prepared again before a seek, so seekToInternal
            // will prepare instead of seeking directly.
            if (inStates(STATE_INIT, STATE_ERROR, STATE_AUTO_COMPLETE, STATE_STOP, STATE_FORCE_COMPLETE)) {
                mHadPrepared = false;
            }

            switch (mCurrentState) {
                case STATE_INIT:
                case STATE_STOP:
                    stopListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_INIT);
                    break;
                case STATE_PREPARING:
                    if (mCurrentVideoData != null) {
                        // Preparing resets the saved position; prepareInternal has already copied
                        // it into mSeekOnStart before this runs.
                        mCurrentVideoData.setCurrentPos(0);
                    }
                    // Progress ticks run in PREPARING, PLAYING and buffering, and stop in every
                    // other state.
                    startListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_PREPARING);
                    break;
                case VideoPlayManager.STATE_PLAYING:
                    startListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_PLAYING);
                    break;
                case VideoPlayManager.STATE_PLAYING_BUFFERING_START:
                    startListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_PLAYING_BUFFERING_START);
                    break;
                case VideoPlayManager.STATE_PAUSE:
                    stopListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_PAUSE);
                    break;
                case VideoPlayManager.STATE_AUTO_COMPLETE:
                case VideoPlayManager.STATE_FORCE_COMPLETE:
                    stopListenProgress();
                    // Forced completion is reported to the listener the same way as natural
                    // completion.
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_AUTO_COMPLETE);
                    break;
                case VideoPlayManager.STATE_ERROR:
                    stopListenProgress();
                    mObserverManager.notifyObserver(ObserverManager.NOTIFY_ERROR);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Holds the listener through a weak reference, so the manager does not keep a detached control
     * view alive.
     */
    private class ObserverManager {
        protected WeakReference<VideoPlayListener> mPlayerListener;

        public ObserverManager() {
        }

        /**
         * 播放初始化的时候状态改变
         */
        public static final int NOTIFY_INIT = 0;
        /**
         * Notification codes are handled only inside notifyObserver and match the callbacks of
         * VideoPlayListener.
         */
        public static final int NOTIFY_PREPARING = 1;
        public static final int NOTIFY_PLAYING = 2;
        public static final int NOTIFY_PLAYING_BUFFERING_START = 3;
        public static final int NOTIFY_PAUSE = 4;
        //播放结束
        public static final int NOTIFY_AUTO_COMPLETE = 5;
        public static final int NOTIFY_ERROR = 6;
        //进度
        public static final int NOTIFY_PROGRESS = 7;


        public void setListener(VideoPlayListener listener) {
            if (listener == null) {
                mPlayerListener = null;
                return;
            }
            mPlayerListener = new WeakReference<>(listener);
            if (mCurrentVideoData != null) {
                // A new listener gets the current state through the data and refreshes its look at
                // once, without waiting for the next state change.
                mCurrentVideoData.setCurrentState(mPlayStateManager.mCurrentState);
                listener.updateAppearance(mCurrentVideoData.getVideoModel());
            }
        }


        public void clear() {
            mPlayerListener = null;
        }


        public void notifyObserver(int notifyType) {
            // The listener is resolved when the notification is made, and the callback is posted
            // to the main thread, so it runs after the current message and reaches that listener
            // even if another one is set in between.
            if (mPlayerListener != null && mPlayerListener.get() != null) {
                final VideoPlayListener listener = mPlayerListener.get();
                mainThreadHandler.post(() -> {
                    switch (notifyType) {
                        case NOTIFY_INIT:
                            listener.onInit();
                            break;
                        case NOTIFY_PREPARING:
                            listener.onPreparing();
                            break;
                        case NOTIFY_PLAYING:
                            listener.onPlaying();
                            break;
                        case NOTIFY_PLAYING_BUFFERING_START:
                            listener.onBufferingStart();
                            break;
                        case NOTIFY_PAUSE:
                            listener.onPause();
                            break;
                        case NOTIFY_AUTO_COMPLETE:
                            listener.onAutoCompletion();
                            break;
                        case NOTIFY_ERROR:
                            listener.onError();
                            break;
                        case NOTIFY_PROGRESS:
                            // Position is read when the posted callback runs, not when it was
                            // queued, and is written back so that later prepares resume from the
                            // latest reported point.
                            int currentPositionWhenPlayingInternal = getCurrentPositionWhenPlayingInternal();
                            listener.onProgress(currentPositionWhenPlayingInternal, getDuration(), mCurrentVideoData == null ? 0 : mCurrentVideoData.getBufferPercent());
                            if (mCurrentVideoData != null) {
                                mCurrentVideoData.setCurrentPos(currentPositionWhenPlayingInternal);
                            }
                            break;
                        default:
                            break;
                    }
                });
            }
        }
    }


    /**
     * Shows a full-screen copy of the current video inside the activity's decor view; fullScreen
     * tells observers and other methods whether it is shown.
     */
    public class FullScreenHelper {
        public MutableLiveData<Boolean> fullScreen = new MutableLiveData<Boolean>(false);
        /**
         * System UI flags saved in enterFullScreen and restored in exitFullScreen.
         */
        protected int mSystemUiVisibility;
        public final int ID_VIDEO_FULL = R.id.video_full;


        private void removeFullScreenVideo(ViewGroup viewGroup) {
            View full = viewGroup.findViewById(ID_VIDEO_FULL);
            if (full != null && full.getParent() != null) {
                // The parent of the view found by ID_VIDEO_FULL, the black wrapper layout, is
                // removed, which takes the full-screen control view with it.
                viewGroup.removeView((ViewGroup) full.getParent());
            }
        }


        private boolean exitFullScreen() {
            if (!fullScreen.getValue()) {
                return false;
            }
            Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return false;
            }
            // The frame is captured before the full-screen views go away; backView(false) then
            // pops the full-screen entry and rebinds the earlier views without capturing again.
            initPauseCover();
            currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup decorView = Utils.getDecorView(currentActivity);
            removeFullScreenVideo(decorView);
            backView(false);

            Utils.showNavKey(currentActivity, mSystemUiVisibility);
            Utils.showSupportActionBar(currentActivity, true, true);
            fullScreen.setValue(false);
            return true;
        }


        private void enterFullScreen() {
            if (fullScreen.getValue()) {
                return;
            }

            Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }

            // The system UI flags are saved before the action bar and navigation keys are hidden,
            // so exit can restore them.
            mSystemUiVisibility = currentActivity.getWindow().getDecorView().getSystemUiVisibility();
            Utils.hideSupportActionBar(currentActivity, true, true);
            Utils.hideNavKey(currentActivity);

            ViewGroup decorView = Utils.getDecorView(currentActivity);
            // Any leftover full-screen layout is removed first, so no more than one is attached.
            removeFullScreenVideo(decorView);
            initPauseCover();

            FullVideoControlView fullVideoControlView = new FullVideoControlView(currentActivity);
            VideoPlayView fullVideoPlayView = new VideoPlayView(currentActivity);
            fullVideoPlayView.setId(ID_VIDEO_FULL);
            // Reads mCurrentVideoData without a check; the outer enterFullScreen calls this only
            // after matching the current model.
            fullVideoControlView.bind(fullVideoPlayView, mCurrentVideoData.getVideoModel());
            FrameLayout frameLayout = new FrameLayout(currentActivity);
            frameLayout.setBackgroundColor(Color.BLACK);
            FrameLayout.LayoutParams lpParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpParent.gravity = Gravity.CENTER;
            frameLayout.addView(fullVideoPlayView, lpParent);
            frameLayout.addView(fullVideoControlView, lpParent);
            decorView.addView(frameLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Orientation follows the video's shape, and an unknown size falls back to landscape.
            currentActivity.setRequestedOrientation(isVerticalVideo() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The old play view is taken before checkDataAndView pushes the full-screen view into
            // the history, which changes what counts as current.
            final VideoPlayView currentPlayView = mVideoViewManager.getCurrentPlayView();
            // Same model, new view: only the view branch runs, so the player keeps playing into
            // the new play view and the listener moves to the full-screen controls.
            checkDataAndView(fullVideoControlView);
            fullScreen.setValue(true);
            if (currentPlayView != null) {
                currentPlayView.clearRender();
            }
        }


        protected boolean isVerticalVideo() {
            int mCurrentVideoHeight = getVideoHeight();
            int mCurrentVideoWidth = getVideoWidth();
            // Sizes of 0 mean the size is not yet known, and the result is then false. At 90 or
            // 270 degrees the sides swap: 1920 wide by 1080 high at 90 degrees counts as vertical,
            // and so does 1080 by 1920 at 0 degrees.
            boolean isVerticalVideo = mCurrentVideoHeight > 0 && mCurrentVideoWidth > 0;
            if (isVerticalVideo) {
                isVerticalVideo = getVideoRotation() != 90 && getVideoRotation() != 270 ? mCurrentVideoHeight > mCurrentVideoWidth : mCurrentVideoWidth > mCurrentVideoHeight;
            }
            return isVerticalVideo;
        }
    }

    public FullScreenHelper getFullScreenHelper() {
        return mFullScreenHelper;
    }
}
