/*
 * Uploads one file as a multipart form POST and reports the result through ProgressManager under a
 * URL wrapped with the file path, so callbacks reach the listener for that path. run builds the
 * body from the file and executes the call synchronously on the pool thread. It then sends either
 * the response body to notifyOnSuccess or any exception to notifyOnErorr.
 */
package com.brimemex.future.marble.common.upload.model;

import com.bratelor.dls.marble.basesdk.utils.FileUtils;
import com.bratelor.dls.marble.imageloader.progressManager.MyMultipartBody;
import com.bratelor.dls.marble.imageloader.progressManager.ProgressManager;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;

public class UploadPicTask implements Runnable {

    private String uploadUrl;
    private String filePath;

    public UploadPicTask(String requetUrl, String filePath) {
        // The URL is wrapped once here, so the request and every notification use the same key.
        uploadUrl = ProgressManager.getInstance().wrapUrl(requetUrl, filePath);
        this.filePath = filePath;
    }


    @Override
    public final void run() {
        try {
            final File file = new File(filePath);
            final MyMultipartBody.Builder builder = new MyMultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The MIME type comes from the file name only.
            final String mimeType = FileUtils.geFileMimeType(file.getName());
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mimeType), file));
            final MyMultipartBody requestBody = builder.build();
            final Request request = new Request.Builder().url(uploadUrl).post(requestBody).build();
            try {
                // execute blocks this thread until the response arrives.
                final Response response = ProgressManager.getInstance().getOkHttpClient().newCall(request).execute();
                // A status outside 2xx is reported as an error together with the body.
                final String responseBody = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + ": " + responseBody);
                }
                Timber.d("收到responce:" + uploadUrl + "的response是：" + responseBody);
                ProgressManager.getInstance().notifyOnSuccess(uploadUrl, responseBody);
            } catch (Exception e) {
                Timber.d(e, "收到error:" + uploadUrl + "的错误是：");
                ProgressManager.getInstance().notifyOnErorr(uploadUrl, e);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProgressManager.getInstance().notifyOnErorr(uploadUrl, e);
        }
    }
}
