/*
 * Callback contract for low-level media player events: preparation, completion, buffering percent,
 * seeks, size changes, error and info codes, pause, resume with an optional seek flag, and
 * fullscreen exit.
 */
package com.brimemex.future.marble.moudle.video.listener;

public interface MediaPlayerListener {
    void onPrepared();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onVideoSizeChanged();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    void onVideoResume(boolean seek);

    void onAutoCompletion();

    void onBackFullscreen();
}
