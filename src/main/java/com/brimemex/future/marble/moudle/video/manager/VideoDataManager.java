/*
 * Cache of per-video state holders keyed by VideoModel, which relies on VideoModel's equals and
 * hashCode. Entries live until they are removed one at a time or cleared all at once.
 */
package com.brimemex.future.marble.moudle.video.manager;

import java.util.HashMap;
import java.util.Map;

class VideoDataManager {
    private Map<VideoModel, VideoDataHolder> dataHolderMap;

    VideoDataManager() {
        dataHolderMap = new HashMap<>();
    }

    /**
     * Returns the stored holder if there is one; otherwise it builds a fresh holder and stores it
     * only when forceCreate is true. An unstored holder is not returned by later lookups.
     */
    public VideoDataHolder getVideoData(VideoModel videoModel, boolean forceCreate) {
        VideoDataHolder holder = dataHolderMap.get(videoModel);
        if (holder == null) {
            holder = new VideoDataHolder(videoModel);
            if (forceCreate) {
                dataHolderMap.put(videoModel, holder);
            }
        }
        return holder;
    }

    public void removeHistory(VideoModel videoModel) {
        dataHolderMap.remove(videoModel);
    }

    public void removeAllHistory() {
        dataHolderMap.clear();
    }
}
