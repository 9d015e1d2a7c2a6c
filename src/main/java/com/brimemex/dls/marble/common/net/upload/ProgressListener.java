/*
 * Callbacks for one keyed upload; they arrive on the main thread.
 */
package com.brimemex.dls.marble.common.net.upload;

public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);

    /**
     * response 为服务端返回的内容
     */
    void onSuccess(String response);
}
