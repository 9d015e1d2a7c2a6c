package com.bratelor.dls.marble.imageloader.progressManager;

/** Progress and end of the transfers of one url registered with {@link ProgressManager}. */
public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);

    /** url is the finished url for a download, the server's answer for an upload. */
    void onSuccess(String url);
}
