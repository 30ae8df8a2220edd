/*
 * Keeps one process-wide request queue and exposes it through static methods. init passes a
 * Builder to createAndStartQueue, which fills each unset option with a default, starts an
 * ExpandRequestQueue and stores it in the static field. Until that happens, add returns null and
 * the other forwarding methods do nothing, except getCache, which needs init to have run. Requests
 * enter through add, which reports MBaseRequest instances to GlobalMelonObserver before queueing
 * them. Event listeners and sendEvent reach the same queue's event side, which is sized by the
 * event thread count.
 */
package com.calterio.melon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.calterio.melon.http.ExpandRequestQueue;
import com.calterio.melon.http.MBaseRequest;
import com.calterio.melon.http.OkHttpStack;
import com.calterio.melon.observer.GlobalMelonObserver;

import java.io.File;
import java.net.CookieManager;

/**
 * Volley 的请求实例
 * 1，提供了默认无参数的OKHttpStack协议栈
 * 2，提供了事件的分发，独立的线程池来执行
 * 3，添加网络监听功能
 */
public class Melon {

    private static final String DEFAULT_CACHE_DIR = "melon";
    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;
    /**
     * Set only by init and read through getInstance. Every static call works on this one instance,
     * and a second init replaces it.
     */
    private static Melon melon;
    private ExpandRequestQueue mRequestQueue;

    private Melon(ExpandRequestQueue queue) {
        mRequestQueue = queue;
    }

    /**
     * Returns what the queue's add returns, or null before init. The observer is told first, so it
     * sees the request before the queue does.
     */
    public static <T> Request<T> add(Request<T> request) {
        Melon melon = getInstance();
        if (melon != null) {
            if (request instanceof MBaseRequest) {
                GlobalMelonObserver.notifyAdd((MBaseRequest)request);
            }

            return melon.mRequestQueue.add(request);
        }
        return null;
    }

    public static void cancelAll(Object tag) {
        Melon melon = getInstance();
        if (melon != null) {
            melon.mRequestQueue.cancelAll(tag);
        }
    }

    public static void cancelAll(RequestQueue.RequestFilter filter) {
        Melon melon = getInstance();
        if (melon != null) {
            melon.mRequestQueue.cancelAll(filter);
        }
    }

    /**
     * Unlike the other static methods, this one has no null check, so it may be called only after
     * init.
     */
    public static Cache getCache() {
        return melon.mRequestQueue.getCache();
    }

    private static Melon getInstance() {
        return melon;
    }

    public static void init(Builder builder) {
        melon = builder.createAndStartQueue();
    }

    /**
     * The queue keeps the listener. Pass the same object to removeMelonRequestListener to detach
     * it. Before init, both calls are ignored.
     */
    public static void addMelonRequestListener(RequestQueue.RequestEventListener listener) {
        Melon melon = getInstance();
        if (melon != null) {
            melon.mRequestQueue.addRequestEventListener(listener);
        }
    }

    public static void removeMelonRequestListener(RequestQueue.RequestEventListener listener) {
        Melon melon = getInstance();
        if (melon != null) {
            melon.mRequestQueue.removeRequestEventListener(listener);
        }
    }

    /**
     * Forwards the request to the queue's event side. It does nothing before init.
     */
    public static void sendEvent(Request<?> request) {
        Melon melon = getInstance();
        if (melon != null) {
            RequestQueue requestQueue = melon.mRequestQueue;
            if (requestQueue instanceof ExpandRequestQueue)
            {
                ((ExpandRequestQueue)requestQueue).sendEvent(request);
            }
        }
    }

    public static class Builder {

        private Context context;
        private Cache cache;
        private int networkThreadPoolSize;
        private ExecutorDelivery delivery;
        private HttpStack stack;
        private CookieManager cookie;
        private int eventThreadPoolSize;
        private ResponseDelivery eventDelivery;
        private boolean isDebugEvent;

        /**
         * Only the application context is stored, so the builder does not keep the caller's
         * Activity or Service alive.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder(Context context, boolean isDebugEvent) {
            this.context = context.getApplicationContext();
            this.isDebugEvent = isDebugEvent;
        }

        /**
         * Fills each unset option with a default and builds the queue from them. The cookie
         * manager is used only when the stack is created here.
         */
        private Melon createAndStartQueue() {
            if (stack == null) {
                stack = new OkHttpStack(context, isDebugEvent, cookie);
            }
            // A BaseHttpStack goes to the newer BasicNetwork constructor. Any other HttpStack goes
            // to the older one, which accepts the legacy interface.
            BasicNetwork basicNetwork = stack instanceof BaseHttpStack
                    ? new BasicNetwork((BaseHttpStack) stack) : new BasicNetwork(stack);
            if (cache == null) {
                cache = new DiskBasedCache(new File(context.getCacheDir(), DEFAULT_CACHE_DIR));
            }
            // Sizes below the default are raised to it: 0 or 2 becomes 4, while 6 stays 6.
            if (networkThreadPoolSize < DEFAULT_NETWORK_THREAD_POOL_SIZE) {
                networkThreadPoolSize = DEFAULT_NETWORK_THREAD_POOL_SIZE;
            }
            if (delivery == null) {
                // Responses and errors are posted to the main looper, so their callbacks run on
                // the UI thread.
                delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
            }
            // A size of zero or less falls back to two event threads.
            if (eventThreadPoolSize <= 0) {
                eventThreadPoolSize = 2;
            }
            if (eventDelivery == null) {
                // Runnable::run executes each event delivery at once, on the thread that posts it.
                eventDelivery = new ExecutorDelivery(Runnable::run);
            }
            ExpandRequestQueue queue = new ExpandRequestQueue(cache,
                    basicNetwork,
                    networkThreadPoolSize,
                    delivery,
                    eventThreadPoolSize,
                    eventDelivery);
            // The queue is started before it is wrapped, so requests added right after init are
            // already served.
            queue.start();
            return new Melon(queue);
        }

        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }

        public Builder setNetworkThreadPoolSize(int networkThreadPoolSize) {
            this.networkThreadPoolSize = networkThreadPoolSize;
            return this;
        }

        public Builder setDelivery(ExecutorDelivery delivery) {
            this.delivery = delivery;
            return this;
        }

        public Builder setStack(HttpStack stack) {
            this.stack = stack;
            return this;
        }

        public Builder setCookie(CookieManager cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder setEventThreadPoolSize(int eventThreadPoolSize) {
            this.eventThreadPoolSize = eventThreadPoolSize;
            return this;
        }

        public Builder setEventDelivery(ResponseDelivery eventDelivery) {
            this.eventDelivery = eventDelivery;
            return this;
        }
    }
}
