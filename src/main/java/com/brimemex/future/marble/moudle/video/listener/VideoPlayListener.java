/*
 * Callback contract that reports a video's playback stage and its progress numbers, and passes a
 * VideoModel when the appearance should be refreshed.
 */
package com.brimemex.future.marble.moudle.video.listener;

import com.brimemex.future.marble.moudle.video.manager.VideoModel;

public interface VideoPlayListener {
    void onInit();

    void onPreparing();

    void onPlaying();

    void onPause();

    void onError();

    void onAutoCompletion();

    void onBufferingStart();

    void onProgress(int current, int duration, int percent);

    void updateAppearance(VideoModel videoModel);
}
