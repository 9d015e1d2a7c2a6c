/*
 * Wraps an OkHttp MultipartBody so an upload has a body type of its own; its type, length and
 * bytes all come from the wrapped body. The nested Builder collects parts on a
 * MultipartBody.Builder, and build() wraps the result. Upload progress is counted by the
 * interceptor of the client that sends it, not here.
 */
package com.bratelor.dls.marble.imageloader.progressManager;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A multipart form body. Sent through {@link ProgressManager#getOkHttpClient()} its upload
 * progress goes to the listeners of its url.
 */
public class MyMultipartBody extends RequestBody {

    private final MultipartBody mDelegate;

    /**
     * Private, so instances come only from Builder.build.
     */
    private MyMultipartBody(MultipartBody delegate) {
        mDelegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        mDelegate.writeTo(sink);
    }

    public static class Builder {

        private final MultipartBody.Builder mBuilder = new MultipartBody.Builder();

        public Builder setType(MediaType type) {
            // Without this call OkHttp's builder keeps its default multipart/mixed type; form
            // uploads need MultipartBody.FORM.
            mBuilder.setType(type);
            return this;
        }

        public Builder addFormDataPart(String name, String value) {
            mBuilder.addFormDataPart(name, value);
            return this;
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            mBuilder.addFormDataPart(name, filename, body);
            return this;
        }

        public MyMultipartBody build() {
            // OkHttp's build throws when no part has been added.
            return new MyMultipartBody(mBuilder.build());
        }
    }
}
