/*
 * Keeps a list of listeners per url string and posts their callbacks through a main-looper
 * Handler. The shared client's network interceptor looks up each request's url. A request with a
 * body gets a counting FileRequestBody; a request without one gets its response body wrapped so
 * reads are counted. Both paths feed dispatchProgress. A download ends when its source hits end of
 * stream, which calls notifyOnSuccess, while an upload ends only when a caller calls
 * notifyOnSuccess or notifyOnErorr. Both end calls remove the url's list, so listeners must be
 * added again for the next transfer.
 */
package com.bratelor.dls.marble.imageloader.progressManager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Tells the listeners registered for a url how its transfers go. Requests made with
 * {@link #getOkHttpClient()} report their upload and download progress; a caller that ends a
 * transfer itself reports its end with {@link #notifyOnSuccess} or {@link #notifyOnErorr}.
 * Callbacks come on the main thread.
 */
public class ProgressManager {

    /**
     * Separator between the url and the key hash in wrapUrl; the '#' starts the url's fragment.
     */
    private static final String WRAP_MARK = "#progress=";

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built manager.
     */
    private static volatile ProgressManager sInstance;

    /**
     * Read by the interceptor on OkHttp threads while add and notify change it. Lists are
     * copy-on-write, so a posted loop can run while another thread adds.
     */
    private final Map<String, List<ProgressListener>> mListeners = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mOkHttpClient;

    private ProgressManager() {
        mOkHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
            Request request = chain.request();
            final String url = request.url().toString();
            // One id per interception, shared by all progress callbacks of this exchange.
            final long id = System.nanoTime();
            // Only listeners present for the exact url string at send time count. A listener added
            // after the request started sees nothing from it.
            if (request.body() != null && mListeners.containsKey(url)) {
                request = request.newBuilder().method(request.method(),
                        new FileRequestBody(request.body(), (current, total) -> dispatchProgress(url, id, current, total)))
                        .build();
            }
            Response response = chain.proceed(request);
            // request.body() is the possibly wrapped request here. The check leaves responses to
            // uploads unwrapped, so only body-less requests such as GET report download progress
            // and success.
            if (response.body() != null && request.body() == null && mListeners.containsKey(url)) {
                return response.newBuilder().body(new ProgressResponseBody(url, id, response.body())).build();
            }
            return response;
        }).build();
    }

    public static ProgressManager getInstance() {
        if (sInstance == null) {
            synchronized (ProgressManager.class) {
                if (sInstance == null) {
                    sInstance = new ProgressManager();
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Synchronized so two first adds for one url cannot each create a list and lose one. A null
     * url or listener is ignored; a duplicate listener is kept and called twice.
     */
    public synchronized void addResponseListener(String url, ProgressListener listener) {
        if (url == null || listener == null) {
            return;
        }
        List<ProgressListener> list = mListeners.get(url);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mListeners.put(url, list);
        }
        list.add(listener);
    }

    /**
     * The url made unique for key, so that transfers of several files to one url are told apart.
     * The server gets the same url: the key rides in the fragment.
     */
    public String wrapUrl(String url, String key) {
        // Only the key's 32-bit hash goes in, so two keys with equal hashCode share a url and its
        // listeners. Example: key "a" hashes to 97, giving url + "#progress=61". A null key
        // throws.
        return url + WRAP_MARK + Integer.toHexString(key.hashCode());
    }

    /** Listens to the transfers made to {@link #wrapUrl wrapUrl(url, key)}. */
    public void addDiffRequestListenerOnSameUrl(String url, String key, ProgressListener listener) {
        addResponseListener(wrapUrl(url, key), listener);
    }

    /** Tells the url's listeners it ended with answer, and forgets them. */
    public synchronized void notifyOnSuccess(String url, String answer) {
        // Uses remove rather than get, so each registered list gets one end call. Progress
        // arriving later finds no list and is dropped.
        final List<ProgressListener> list = mListeners.remove(url);
        if (list != null) {
            mHandler.post(() -> {
                for (ProgressListener listener : list) {
                    listener.onSuccess(answer);
                }
            });
        }
    }

    /** Tells the url's listeners it failed with e, and forgets them. */
    public synchronized void notifyOnErorr(String url, Exception e) {
        final List<ProgressListener> list = mListeners.remove(url);
        if (list != null) {
            // No transfer id reaches this method, so the error carries a fresh nanoTime value that
            // matches no ProgressInfo id.
            final long id = System.nanoTime();
            mHandler.post(() -> {
                for (ProgressListener listener : list) {
                    listener.onError(id, e);
                }
            });
        }
    }

    private void dispatchProgress(String url, long id, long current, long total) {
        // Uses get, not remove, so progress leaves the listeners registered. After an end call has
        // removed the list, further progress is dropped.
        final List<ProgressListener> list = mListeners.get(url);
        if (list == null) {
            return;
        }
        // Built on the transfer's thread, so each post carries the byte count of its moment even
        // if the main thread runs it later.
        final ProgressInfo info = new ProgressInfo(id, current, total);
        mHandler.post(() -> {
            for (ProgressListener listener : new ArrayList<>(list)) {
                listener.onProgress(info);
            }
        });
    }

    /**
     * Inner class so its reads can reach the manager's dispatchProgress and notifyOnSuccess.
     */
    private class ProgressResponseBody extends ResponseBody {
        private final String mUrl;
        private final long mId;
        private final ResponseBody mDelegate;
        /**
         * Created on the first source() call and reused, so later calls share one counting stream
         * and one byte total.
         */
        private BufferedSource mSource;

        ProgressResponseBody(String url, long id, ResponseBody delegate) {
            mUrl = url;
            mId = id;
            mDelegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() {
            return mDelegate.contentLength();
        }

        @NonNull
        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mDelegate.source()) {
                    private long read;

                    @Override
                    public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        // -1 marks end of stream: the download counts as finished, and the url
                        // itself goes to listeners as the answer. A body closed before reaching
                        // the end never reports success.
                        if (count == -1) {
                            notifyOnSuccess(mUrl, mUrl);
                        } else {
                            read += count;
                            // contentLength is the server's, -1 when unknown, and
                            // ProgressInfo.getPercent then gives 0. Example: 512 of 2048 bytes
                            // gives 25 percent.
                            dispatchProgress(mUrl, mId, read, contentLength());
                        }
                        return count;
                    }
                });
            }
            return mSource;
        }
    }
}
