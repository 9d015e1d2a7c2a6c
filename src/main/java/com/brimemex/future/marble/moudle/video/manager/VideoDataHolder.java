/*
 * Per-video playback state, tied to one VideoModel: first-play flag, position, buffer percent,
 * state code, pause cover bitmap and control-layer visibility. Equality and hashing follow the
 * VideoModel alone, so holders for equal models count as one entry in a map or set.
 */
package com.brimemex.future.marble.moudle.video.manager;

import android.graphics.Bitmap;

public class VideoDataHolder {
    private VideoModel videoModel;
    private boolean isFirstPlay;
    private int currentPos;
    private int bufferPercent;
    /**
     * Starts at 0, and both reset methods return it to 0.
     */
    private int currentState = 0;
    private Bitmap pauseCover;
    private boolean isControlLayerShowing;

    public VideoDataHolder(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    /**
     * Clears all transient state but keeps currentPos and videoModel, so playback can later
     * continue from the saved position.
     */
    public void resetExceptPos() {
        isFirstPlay = false;
        bufferPercent = 0;
        currentState = 0;
        pauseCover = null;
        isControlLayerShowing = false;
    }

    /**
     * Full reset: the transient fields via resetExceptPos, then the saved position.
     */
    public void reset() {
        resetExceptPos();
        currentPos = 0;
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public boolean isFirstPlay() {
        return isFirstPlay;
    }

    public void setFirstPlay(boolean firstPlay) {
        isFirstPlay = firstPlay;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public Bitmap getPauseCover() {
        return pauseCover;
    }

    public void setPauseCover(Bitmap pauseCover) {
        this.pauseCover = pauseCover;
    }

    public boolean isControlLayerShowing() {
        return isControlLayerShowing;
    }

    public void setControlLayerShowing(boolean controlLayerShowing) {
        isControlLayerShowing = controlLayerShowing;
    }

    /**
     * Compares only the VideoModels; the model must be non-null or this throws a
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof VideoDataHolder)) return false;
        VideoDataHolder other = (VideoDataHolder) obj;
        return this.getVideoModel().equals(other.getVideoModel());
    }

    /**
     * Matches equals by hashing the model, so the same non-null precondition applies.
     */
    @Override
    public int hashCode() {
        return this.getVideoModel().hashCode();
    }

    @Override
    public String toString() {
        // The hex suffix is the model's hash, because hashCode delegates to it.
        return "VideoDataHolder{" +
                "videoModel=" + videoModel +
                ", currentPos=" + currentPos +
                "}" + Integer.toHexString(hashCode());
    }
}
