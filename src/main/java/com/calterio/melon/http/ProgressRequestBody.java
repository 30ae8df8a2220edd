/*
 * Wraps another request body and, after each chunk reaches the real sink, calls the listener with
 * the running byte count and the total.
 */
package com.calterio.melon.http;

import com.calterio.melon.misc.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports the bytes written so far to a ProgressListener (uploads).
 */
class ProgressRequestBody extends RequestBody {
    private final RequestBody body;
    private final ProgressListener listener;

    ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // This is the wrapped body's length, -1 when that body can't tell it, and it is passed to
        // the listener unchanged.
        final long total = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                listener.onProgress(written, total);
            }
        });
        body.writeTo(counting);
        // Okio buffers the writes, so the last bytes reach the counting sink, and the final
        // progress call fires, only on this flush. The sink is flushed here, not closed.
        counting.flush();
    }
}
