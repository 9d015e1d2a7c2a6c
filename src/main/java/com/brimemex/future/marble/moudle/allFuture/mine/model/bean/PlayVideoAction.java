package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.video.manager.VideoModel;

/**
 * Public, non-final field set by the constructor; the VideoModel is stored as passed, possibly
 * null.
 */
public class PlayVideoAction {
    public VideoModel videoModel;

    public PlayVideoAction(VideoModel videoModel) {
        this.videoModel = videoModel;
    }
}
