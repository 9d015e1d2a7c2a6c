/*
 * Describes one player's lifecycle: initVideoPlayer creates it for a URL, showDisplay attaches a
 * surface, the playback calls drive it, and release frees both. The size and sample aspect getters
 * match the values that MeasureHelper's listener asks for.
 */
package com.brimemex.future.marble.moudle.video.player;

import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放器接口，VideoPlayManager 只通过它操作播放器。
 */
public interface IVideoPlayer {

    void initVideoPlayer(String videoUrl);

    IMediaPlayer getMediaPlayer();

    void showDisplay(Surface surface);

    void setNeedMute(boolean needMute);

    void start();

    void pause();

    void stop();

    void seekTo(long time);

    void release();

    void releaseSurface();

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getVideoSarNum();

    int getVideoSarDen();
}
