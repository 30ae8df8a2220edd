/*
 * Wraps the body of a request carrying a "Content-Encoding: gzip" header in a stream that
 * compresses it while OkHttp writes it. Other requests pass through untouched, and the header
 * itself is sent unchanged.
 */
package com.calterio.melon.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses the body of a request that asks for it with "Content-Encoding: gzip"
 * (MBaseRequest.enableRequestGzip).
 */
class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        if (original.body() == null || !"gzip".equalsIgnoreCase(original.header("Content-Encoding"))) {
            return chain.proceed(original);
        }
        return chain.proceed(original.newBuilder().method(original.method(), gzip(original.body())).build());
    }

    private static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size isn't known before writing, so -1 tells OkHttp the length is
                // unknown and the body is sent chunked.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer; without it the server would
                // receive a truncated stream.
                gzipSink.close();
            }
        };
    }
}
