package com.bratelor.videoprocessor.util;

public interface VideoProgressListener {
    /**
     * @param progress 0 到 1
     */
    void onProgress(float progress);
}
