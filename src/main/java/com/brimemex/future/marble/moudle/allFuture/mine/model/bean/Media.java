/*
 * Holds one media item's URL, its int type and a VideoObject; only the URL getter does any work.
 */
package com.brimemex.future.marble.moudle.allFuture.mine.model.bean;

import com.brimemex.future.marble.moudle.allFuture.common.bean.VideoObject;

public class Media {
    private String mediaUrl;
    private int mediaType;
    private VideoObject content;

    public String getMediaUrl() {
        if (mediaUrl == null) {
            return null;
        }

        return mediaUrl.startsWith("http") ? mediaUrl : "https:" + mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public VideoObject getContent() {
        return content;
    }

    public void setContent(VideoObject content) {
        this.content = content;
    }
}
