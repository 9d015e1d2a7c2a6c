/*
 * GlideApp registers Factory for GlideUrl to InputStream, so Glide builds one Fetcher per load.
 * The Fetcher runs a blocking OkHttp call on ProgressManager's client and hands the response
 * body's stream to Glide. Glide calls loadData on a worker thread and calls cleanup once it is
 * done with the stream. cancel may arrive from a different thread while the call runs.
 */
package com.bratelor.dls.marble.imageloader.glide;

import androidx.annotation.NonNull;

import com.bratelor.dls.marble.imageloader.progressManager.ProgressManager;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches Glide's web images through {@link ProgressManager}'s client, so the listeners of an
 * image url hear how its download goes.
 */
final class ProgressUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // Keys the load by the GlideUrl itself; width, height and options play no part.
        return new LoadData<>(model, new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl.
        return true;
    }

    static final class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new ProgressUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static final class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl mUrl;
        /**
         * Volatile so that cancel, on another thread, sees the call that loadData created.
         */
        private volatile Call mCall;
        private Response mResponse;

        Fetcher(GlideUrl url) {
            mUrl = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                mCall = ProgressManager.getInstance().getOkHttpClient().newCall(new Request.Builder().url(mUrl.toStringUrl()).build());
                mResponse = mCall.execute();
                // A failing status or a missing body becomes an IOException, so it reaches
                // onLoadFailed just as a network error does; a 404 gives the message HTTP 404 for
                // the url.
                if (!mResponse.isSuccessful() || mResponse.body() == null) {
                    throw new IOException("HTTP " + mResponse.code() + " for " + mUrl);
                }
                // The body stays open here; cleanup closes the response after Glide has read it.
                callback.onDataReady(mResponse.body().byteStream());
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (mResponse != null) {
                mResponse.close();
            }
        }

        @Override
        public void cancel() {
            // Cancelling makes execute throw an IOException, which reaches onLoadFailed. A cancel
            // before mCall is set does nothing.
            if (mCall != null) {
                mCall.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // REMOTE tells Glide the data came from the network, which its disk cache strategy
            // takes into account.
            return DataSource.REMOTE;
        }
    }
}
