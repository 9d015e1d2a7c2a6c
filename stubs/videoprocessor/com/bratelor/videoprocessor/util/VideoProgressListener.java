// Stand-in for the maker's video library (com.bratelor.videoprocessor, not served): re-encoding needs the device's codec, so the video is written unchanged.
package com.bratelor.videoprocessor.util;

public interface VideoProgressListener {
    /**
     * @param progress 0 到 1
     */
    void onProgress(float progress);
}
