package com.calterio.melon.http;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.NoCache;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Request queue with a second pool of network dispatchers that serve only events sent through
 * sendEvent, separate from the normal cache and network path.
 */
public class ExpandRequestQueue extends RequestQueue {

    private final PriorityBlockingQueue<Request<?>> mEventQueue = new PriorityBlockingQueue<>();

    private ResponseDelivery mEventDelivery;

    private NetworkDispatcher[] eventDispatchers;

    private final Network mNetwork;

    public ExpandRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
        mNetwork = network;
        initEventDispatcher();
    }


    public ExpandRequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery, int eventThreadPoolSize, ResponseDelivery eventDelivery) {
        super(cache, network, threadPoolSize, delivery);
        mNetwork = network;
        initEventDispatcher(eventThreadPoolSize, eventDelivery);
    }

    /**
     * A null delivery falls back to delivering on the dispatcher's own thread and a non-positive size falls back to
     * 3 threads. Only the array is sized here; the threads are created in start.
     */
    private void initEventDispatcher(int threadPoolSize, ResponseDelivery eventDelivery) {
        if (eventDelivery == null) {
            eventDelivery = new ExecutorDelivery(Runnable::run);
        }
        this.mEventDelivery = eventDelivery;

        if (threadPoolSize <= 0) {
            threadPoolSize = 3;
        }
        eventDispatchers = new NetworkDispatcher[threadPoolSize];//事件派发器
    }

    public ExpandRequestQueue(Cache cache, Network network) {
        super(cache, network);
        mNetwork = network;
        initEventDispatcher();
    }

    private void initEventDispatcher() {
        initEventDispatcher(0, null);
    }

    public Network getNetwork() {
        return mNetwork;
    }

    /**
     * Events skip the cache queue and go straight to the event queue. They are given a sequence
     * number, and finish through this queue; the served Volley keeps its set of current requests
     * to itself, so cancelAll does not reach them.
     */
    public void sendEvent(Request request) {
        request.setRequestQueue(this);
        request.setSequence(getSequenceNumber());

        //事件是不能被缓存的,直接丢给网络请求队列即可.
        request.addMarker("add-to-queue");
        mEventQueue.add(request);
    }

    /**
     * Event dispatchers get a cache that keeps nothing, so their responses are never written to the cache. Each
     * call to start creates fresh threads named Event-Melon-Thread-0 and upward.
     */
    @Override
    public void start() {
        super.start();
        if (eventDispatchers != null && mEventDelivery != null) {
            for (int i = 0; i < eventDispatchers.length; i++) {
                NetworkDispatcher eventNetworkDispatcher = new NetworkDispatcher(mEventQueue, mNetwork, new NoCache(), mEventDelivery);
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
