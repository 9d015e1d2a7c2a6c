/*
 * Pairs a play view with a control view through weak references, so the holder does not keep
 * either view alive. Equality requires both views to be alive on both sides, while the hash is
 * fixed at construction and stays stable after the views are collected.
 */
package com.brimemex.future.marble.moudle.video.manager;

import com.brimemex.future.marble.moudle.video.view.controlview.VideoControlView;
import com.brimemex.future.marble.moudle.video.view.playview.VideoPlayView;

import java.lang.ref.WeakReference;

public class VideoViewHolder {
    private WeakReference<VideoPlayView> playViewRef;
    private WeakReference<VideoControlView> controlViewRef;
    private boolean isForce;
    /**
     * Computed once so hashCode does not change when the weak references clear. A null view counts
     * as 0.
     */
    private final int viewsHash;

    public VideoViewHolder(VideoPlayView playView, VideoControlView controlView) {
        playViewRef = new WeakReference<>(playView);
        controlViewRef = new WeakReference<>(controlView);
        // Example: play view hash 2 and control view hash 5 give 31*2+5 = 67.
        viewsHash = 31 * (playView != null ? playView.hashCode() : 0)
                + (controlView != null ? controlView.hashCode() : 0);
    }

    public boolean isForce() {
        return isForce;
    }

    public void setForce(boolean force) {
        isForce = force;
    }

    public VideoPlayView getPlayView() {
        return playViewRef != null ? playViewRef.get() : null;
    }

    public VideoControlView getControlView() {
        return controlViewRef != null ? controlViewRef.get() : null;
    }

    /**
     * True as soon as either view has been collected; a holder is usable only while both views are
     * reachable.
     */
    public boolean isRelease() {
        return playViewRef == null || playViewRef.get() == null
                || controlViewRef == null || controlViewRef.get() == null;
    }

    /**
     * Holders with a collected view never equal another instance, even one built from the same
     * views. Equal live views also produce equal viewsHash values, which keeps equals consistent
     * with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VideoViewHolder)) return false;
        VideoViewHolder other = (VideoViewHolder) obj;
        return playViewRef != null && playViewRef.get() != null
                && controlViewRef != null && controlViewRef.get() != null
                && other.playViewRef != null && other.playViewRef.get() != null
                && other.controlViewRef != null && other.controlViewRef.get() != null
                && playViewRef.get().equals(other.playViewRef.get())
                && controlViewRef.get().equals(other.controlViewRef.get());
    }

    @Override
    public int hashCode() {
        return viewsHash;
    }

}
