/*
 * Runs a second, separate Volley RequestQueue for file uploads, built and reached the same way as
 * Melon. init passes a Builder whose RequestQueueParams are completed with defaults; the queue is
 * then started and kept in a static field, and the static methods forward to it. Unlike Melon, it
 * has no event pool and reports nothing to an observer. It also lets callers read the queue's
 * sequence number and stack type, and swap the HTTP stack of the running network.
 */
package com.calterio.melon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.calterio.melon.http.OkHttpStack;

import java.io.File;
import java.net.CookieManager;

/**
 * 文件上传使用的独立请求队列
 */
public class UploadMelon {

    private static final String DEFAULT_CACHE_DIR = "melon";
    /**
     * Used only when the pool size is zero or negative. A positive size such as 1 is kept as it
     * is, unlike in Melon.
     */
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 2;
    private static UploadMelon melon;
    private RequestQueue mRequestQueue;

    private UploadMelon(RequestQueue queue) {
        mRequestQueue = queue;
    }

    /**
     * Enqueues the request without notifying any observer. Returns null before init.
     */
    public static <T> Request<T> add(Request<T> request) {
        UploadMelon uploadMelon = getInstance();
        if (uploadMelon != null) {
            return uploadMelon.mRequestQueue.add(request);
        }
        return null;
    }

    public static void cancelAll(Object tag) {
        UploadMelon uploadMelon = getInstance();
        if (uploadMelon != null) {
            uploadMelon.mRequestQueue.cancelAll(tag);
        }
    }

    public static void cancelAll(RequestQueue.RequestFilter filter) {
        UploadMelon uploadMelon = getInstance();
        if (uploadMelon != null) {
            uploadMelon.mRequestQueue.cancelAll(filter);
        }
    }


    /**
     * Returns null before init instead of failing.
     */
    public static Cache getCache() {
        UploadMelon uploadMelon = getInstance();
        if (uploadMelon != null) {
            return uploadMelon.mRequestQueue.getCache();
        }
        return null;
    }

    private static UploadMelon getInstance() {
        return melon;
    }

    /**
     * Returns -1 before init. Otherwise it returns Volley's RequestQueue.getSequenceNumber, which
     * advances the queue's counter on each call.
     */
    public static int getSequenceNumber() {
        UploadMelon uploadMelon = getInstance();
        if (uploadMelon != null) {
            return uploadMelon.mRequestQueue.getSequenceNumber();
        }
        return -1;
    }

    /**
     * Names the stack only when it is an OkHttpStack. In every other case, a missing stack
     * included, it returns the default text.
     */
    public static String getHttpStackInfo() {
        // 当前用的协议
        HttpStack stack = getStack();
        String httpStackName = "HttpStack is null";
        if (stack != null) {
            if (stack instanceof OkHttpStack) {
                httpStackName = OkHttpStack.class.getSimpleName();
            }
        }
        return httpStackName;
    }

    /**
     * Reads the static field without a null check, so init must have run. Returns null when the
     * network is not a BasicNetwork.
     */
    private static HttpStack getStack() {
        Network network = melon.mRequestQueue.getNetwork();
        if (network != null && network instanceof BasicNetwork) {
            return ((BasicNetwork)network).getHttpStack();
        }
        return null;
    }

    public static void init(Builder builder) {
        melon = builder.createAndStartQueue();
    }

    /**
     * A null stack is ignored. Otherwise the stack is handed to the running queue's BasicNetwork,
     * so init must have run first.
     */
    public static void setStack(HttpStack stack) {
        if (stack == null) {
            return;
        }
        Network network = melon.mRequestQueue.getNetwork();
        if (network != null && network instanceof BasicNetwork) {
            ((BasicNetwork)network).setHttpStack(stack);
        }
    }

    /**
     * Holds the builder's values. Fields left at null or zero are filled with defaults in
     * createAndStartQueue.
     */
    static class RequestQueueParams {
        Cache cache;
        int networkThreadPoolSize;
        ExecutorDelivery delivery;
        CookieManager cookieManager;
        HttpStack stack;
    }

    public static class Builder {

        private RequestQueueParams params;
        private Context context;
        private boolean isDebugEvent;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
            params = new RequestQueueParams();
        }

        public Builder(Context context, boolean isUseOkhttp, boolean isDebugEvent) {
            this.context = context.getApplicationContext();
            this.isDebugEvent = isDebugEvent;
            params = new RequestQueueParams();
        }

        private UploadMelon createAndStartQueue() {
            // Without a stack one is created, as in Melon; the cookie manager is used only then.
            if (params.stack == null) {
                params.stack = new OkHttpStack(context, isDebugEvent, params.cookieManager);
            }
            // Always uses the HttpStack constructor of BasicNetwork, whatever type the stack has.
            BasicNetwork basicNetwork = new BasicNetwork(params.stack);
            if (params.cache == null) {
                // Uses the same directory name as Melon, so both default caches sit in one folder
                // under the app cache directory.
                File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);
                params.cache = new DiskBasedCache(cacheDir);
            }
            if (params.networkThreadPoolSize <= 0) {
                params.networkThreadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
            }
            if (params.delivery == null) {
                // Upload responses are posted to the main thread.
                params.delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
            }
            RequestQueue queue = new RequestQueue(params.cache,
                    basicNetwork,
                    params.networkThreadPoolSize,
                    params.delivery);
            // The queue is started before the wrapper is returned, so requests queued right after
            // init are served.
            queue.start();
            return new UploadMelon(queue);
        }

        public Builder setCache(Cache cache) {
            params.cache = cache;
            return this;
        }

        public Builder setNetworkThreadPoolSize(int networkThreadPoolSize) {
            params.networkThreadPoolSize = networkThreadPoolSize;
            return this;
        }

        public Builder setDelivery(ExecutorDelivery delivery) {
            params.delivery = delivery;
            return this;
        }

        public Builder setHttpStack(HttpStack stack) {
            params.stack = stack;
            return this;
        }

        public Builder setCookieManager(CookieManager cookieManager) {
            params.cookieManager = cookieManager;
            return this;
        }
    }
}
