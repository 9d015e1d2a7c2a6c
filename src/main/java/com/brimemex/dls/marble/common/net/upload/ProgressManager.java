/*
 * Adapts the image loader's ProgressManager for uploads: it wraps url and key, registers a
 * forwarding listener there and returns the wrapped url. The caller must send to that url with
 * that manager's client. Because upload responses are not counted, the caller must also end the
 * upload with notifyOnSuccess or notifyOnErorr on the wrapped url.
 */
package com.brimemex.dls.marble.common.net.upload;

/**
 * 上传进度的监听：同一地址上的多个上传以 key（如文件路径）区分。进度与结果来自 imageloader 的 ProgressManager，
 * 上传任务用它的 wrapUrl(url, key) 地址发请求。
 */
public class ProgressManager {

    private static final ProgressManager instance = new ProgressManager();

    public static ProgressManager getInstance() {
        return instance;
    }

    /**
     * @return 这个上传实际使用的地址
     */
    public String addDiffRequestListenerOnSameUrl(String url, String key, ProgressListener listener) {
        com.bratelor.dls.marble.imageloader.progressManager.ProgressManager manager =
                com.bratelor.dls.marble.imageloader.progressManager.ProgressManager.getInstance();
        String wrapped = manager.wrapUrl(url, key);
        manager.addResponseListener(wrapped, new com.bratelor.dls.marble.imageloader.progressManager.ProgressListener() {
            @Override
            public void onProgress(com.bratelor.dls.marble.imageloader.progressManager.ProgressInfo info) {
                // Converts to the upload ProgressInfo, dropping the transfer id.
                listener.onProgress(new ProgressInfo(info.getCurrentBytes(), info.getContentLength()));
            }

            @Override
            public void onError(long id, Exception e) {
                listener.onError(id, e);
            }

            @Override
            public void onSuccess(String response) {
                listener.onSuccess(response);
            }
        });
        // The url the listener is keyed under; requests sent to the plain url reach no listener.
        return wrapped;
    }
}
