/*
 * Fetches image bytes for Fresco's pipeline by one of two routes, chosen on each fetch by
 * useOkHttp: a shared OkHttpClient, or Fresco's HttpUrlConnectionNetworkFetcher. The
 * HttpURLConnection fetcher always makes the fetch states, so both routes take the same state type
 * and read the URI and producer context from it. Responses, failures and cancellations go back
 * through Fresco's Callback.
 */
package com.calterio.merchant.net.networkfetcher;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher.HttpUrlConnectionNetworkFetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fresco's network fetcher for the app's images: over OkHttp when useOkHttp is set, else through Fresco's own
 * HttpURLConnection fetcher.
 */
public class MfwBaseNetworkFetcher extends BaseNetworkFetcher<HttpUrlConnectionNetworkFetchState> {

    private static MfwBaseNetworkFetcher instance;

    public boolean useOkHttp;

    private final OkHttpClient client = new OkHttpClient();
    private final HttpUrlConnectionNetworkFetcher urlConnectionFetcher = new HttpUrlConnectionNetworkFetcher();

    /**
     * The single instance is created lazily. The method is synchronized, so two first calls on
     * different threads create only one instance.
     */
    public static synchronized MfwBaseNetworkFetcher getInstance() {
        if (instance == null) {
            instance = new MfwBaseNetworkFetcher();
        }
        return instance;
    }

    @Override
    public HttpUrlConnectionNetworkFetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return urlConnectionFetcher.createFetchState(consumer, context);
    }

    @Override
    public void fetch(final HttpUrlConnectionNetworkFetchState fetchState, final Callback callback) {
        // useOkHttp is read on each fetch, so changing it affects only later requests.
        if (!useOkHttp) {
            urlConnectionFetcher.fetch(fetchState, callback);
            return;
        }
        final Call call = client.newCall(new Request.Builder().url(fetchState.getUri().toString()).get().build());
        // When Fresco requests cancellation, the OkHttp call is cancelled as well.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status fails the fetch; a 404, for example, gives "image
                        // request failed: HTTP 404".
                        callback.onFailure(new IOException("image request failed: HTTP " + response.code()));
                        return;
                    }
                    // The body is closed when this block ends, so the stream has to be read inside
                    // callback.onResponse. When the length is unknown, OkHttp reports -1 and that
                    // value is passed on as is.
                    callback.onResponse(body.byteStream(), (int) body.contentLength());
                } catch (Exception e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled through the callback registered above is reported as a
                // cancellation, not a failure.
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }
}
