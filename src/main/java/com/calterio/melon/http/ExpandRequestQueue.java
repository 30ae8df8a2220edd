package com.calterio.melon.http;

import com.android.volley.Cache;
import com.android.volley.ExecutorInThreadDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Request queue with a second pool of network dispatchers that serve only events sent through
 * sendEvent, separate from the normal cache and network path.
 */
public class ExpandRequestQueue extends RequestQueue {

    private final PriorityBlockingQueue<Request<?>> mEventQueue = new PriorityBlockingQueue<>();

    private ResponseDelivery mEventDelivery;

    private NetworkDispatcher[] eventDispatchers;

    public ExpandRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
        initEventDispatcher();
    }


    public ExpandRequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery, int eventThreadPoolSize, ResponseDelivery eventDelivery) {
        super(cache, network, threadPoolSize, delivery);
        initEventDispatcher(eventThreadPoolSize, eventDelivery);
    }

    /**
     * A null delivery falls back to ExecutorInThreadDelivery and a non-positive size falls back to
     * 3 threads. Only the array is sized here; the threads are created in start.
     */
    private void initEventDispatcher(int threadPoolSize, ResponseDelivery eventDelivery) {
        if (eventDelivery == null) {
            eventDelivery = new ExecutorInThreadDelivery();
        }
        this.mEventDelivery = eventDelivery;

        if (threadPoolSize <= 0) {
            threadPoolSize = 3;
        }
        eventDispatchers = new NetworkDispatcher[threadPoolSize];//事件派发器
    }

    public ExpandRequestQueue(Cache cache, Network network) {
        super(cache, network);
        initEventDispatcher();
    }

    private void initEventDispatcher() {
        initEventDispatcher(0, null);
    }

    /**
     * Events skip the cache queue and go straight to the event queue. They are still tracked in
     * mCurrentRequests and given a sequence number, so cancelAll and finish handling behave as for
     * normal requests.
     */
    public void sendEvent(Request request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(getSequenceNumber());

        //事件是不能被缓存的,直接丢给网络请求队列即可.
        request.addMarker("add-to-queue");
        mEventQueue.add(request);
    }

    /**
     * Event dispatchers get a null cache, so their responses are never written to the cache. Each
     * call to start creates fresh threads named Event-Melon-Thread-0 and upward.
     */
    @Override
    public void start() {
        super.start();
        if (eventDispatchers != null && mEventDelivery != null) {
            for (int i = 0; i < eventDispatchers.length; i++) {
                NetworkDispatcher eventNetworkDispatcher = new NetworkDispatcher(mEventQueue, mNetwork, null, mEventDelivery);
                eventNetworkDispatcher.setName("Event-Melon-Thread-" + i);
                eventDispatchers[i] = eventNetworkDispatcher;
                eventNetworkDispatcher.start();
            }
        }

    }

    /**
     * Slots may be null if stop runs before start, so each dispatcher is checked before quit.
     */
    @Override
    public void stop() {
        super.stop();

        if (eventDispatchers != null) {
            for (NetworkDispatcher dispatcher: eventDispatchers) {
                if (dispatcher != null) {
                    dispatcher.quit();
                }
            }
        }

    }
}
