/*
 * Adapts IjkMediaPlayer to the player interface and also owns the surface it renders into.
 * initVideoPlayer must run before showDisplay; before that, every call is skipped and the getters
 * return false or 0. release ends both the player and the surface, while releaseSurface ends only
 * the surface.
 */
package com.brimemex.future.marble.moudle.video.player;

import android.view.Surface;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 基于 IjkMediaPlayer 的播放器。
 */
public class IjkVideoPlayer implements IVideoPlayer {

    private IjkMediaPlayer mMediaPlayer;
    private Surface mSurface;

    @Override
    public void initVideoPlayer(String videoUrl) {
        mMediaPlayer = new IjkMediaPlayer();
        try {
            // A bad URL is only logged. The new player stays in place, so later calls still reach
            // it.
            mMediaPlayer.setDataSource(videoUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public void showDisplay(Surface surface) {
        // The surface is stored even when there is no player yet, but initVideoPlayer does not
        // apply a stored surface. A surface therefore reaches the player only when showDisplay is
        // called after init.
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setNeedMute(boolean needMute) {
        if (mMediaPlayer != null) {
            // Muting sets both channels to 0 and unmuting restores full volume; playback itself
            // keeps running.
            float volume = needMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(time);
        }
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Releasing the player also releases the surface handed to showDisplay.
        releaseSurface();
    }

    @Override
    public void releaseSurface() {
        if (mSurface != null) {
            mSurface.release();
            // Clearing the field stops a second releaseSurface or release from releasing the same
            // surface again.
            mSurface = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoSarNum() {
        // Before init this returns 0, and so does getVideoSarDen; MeasureHelper's check for values
        // above zero then leaves the width uncorrected.
        return mMediaPlayer != null ? mMediaPlayer.getVideoSarNum() : 0;
    }

    @Override
    public int getVideoSarDen() {
        return mMediaPlayer != null ? mMediaPlayer.getVideoSarDen() : 0;
    }
}
