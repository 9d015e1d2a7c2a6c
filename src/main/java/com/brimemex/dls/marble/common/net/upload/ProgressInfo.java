/*
 * Bytes sent so far and the total length of one upload, made from the image loader's ProgressInfo
 * without its id or percent.
 */
package com.brimemex.dls.marble.common.net.upload;

/**
 * 一次上传的进度
 */
public class ProgressInfo {

    private final long currentbytes;

    private final long contentLength;

    public ProgressInfo(long currentbytes, long contentLength) {
        this.currentbytes = currentbytes;
        this.contentLength = contentLength;
    }

    public long getCurrentbytes() {
        return currentbytes;
    }

    public long getContentLength() {
        return contentLength;
    }
}
