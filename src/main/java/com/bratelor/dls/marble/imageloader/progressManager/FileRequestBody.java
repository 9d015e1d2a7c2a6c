/*
 * Wraps another request body and counts the bytes it writes. writeTo sends the delegate's output
 * through a counting sink, and after each write the listener gets the running total and the
 * delegate's length. Type and length are passed through from the delegate.
 */
package com.bratelor.dls.marble.imageloader.progressManager;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/** A request body that tells its listener how many of its bytes are written so far. */
public class FileRequestBody extends RequestBody {

    public interface LoadingListener {
        void onProgress(long currentLength, long totalLength);
    }

    private final RequestBody mDelegate;
    private final LoadingListener mListener;

    public FileRequestBody(RequestBody delegate, LoadingListener listener) {
        mDelegate = delegate;
        mListener = listener;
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
        // Read once before writing. If the delegate reports -1 for an unknown length, every
        // callback carries -1 as total.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counted only after the forward returns, so a write that throws reports nothing
                // for that chunk.
                written += byteCount;
                if (mListener != null) {
                    mListener.onProgress(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        mDelegate.writeTo(buffered);
        // Bytes still held in the buffer reach the counting sink only on flush. Without it the
        // last chunk would be neither sent nor reported.
        buffered.flush();
    }
}
