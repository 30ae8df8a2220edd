/*
 * Lazily builds one EventBus per process from the subscriber indexes collected by addIndex, and
 * forwards every call to it. Indexes added after the first getInstance or postEvent are missing
 * from the built bus, so addIndex must run before any use. In the builder chain the later false
 * settings replace the earlier true ones, so subscriber-exception and no-subscriber logging end up
 * off. A throwing subscriber produces a SubscriberExceptionEvent instead of a rethrow. With event
 * inheritance off, only subscribers to the exact event class receive an event.
 */
package com.calterio.base.sdk.eventbus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import java.util.ArrayList;

/**
 * Process-wide wrapper around a single EventBus built from the registered subscriber indexes.
 */
public class EventBusManager {
    private static volatile EventBusManager sBusManager;
    /**
     * Read only once, by the constructor, and an index already present by equals is not added
     * again.
     */
    private static ArrayList<SubscriberInfoIndex> indexs = new ArrayList();
    private EventBus eventBus;

    private EventBusManager() {
        EventBusBuilder builder = EventBus.builder().logSubscriberExceptions(true).logNoSubscriberMessages(true).sendSubscriberExceptionEvent(true).sendNoSubscriberEvent(false).throwSubscriberException(false).logNoSubscriberMessages(false).logSubscriberExceptions(false).eventInheritance(false);

        for (SubscriberInfoIndex index : indexs) {
            builder.addIndex(index);
        }

        this.eventBus = builder.build();
    }

    public static void addIndex(SubscriberInfoIndex index) {
        if (!indexs.contains(index)) {
            indexs.add(index);
        }

    }

    /**
     * Double-checked locking: the volatile field lets other threads see the fully built instance,
     * and the second null check stops two threads from each building a bus.
     */
    public static EventBusManager getInstance() {
        if (sBusManager == null) {
            synchronized(EventBusManager.class) {
                if (sBusManager == null) {
                    sBusManager = new EventBusManager();
                }
            }
        }

        return sBusManager;
    }

    public static void postEvent(Object event) {
        getInstance().post(event);
    }

    public void cancelEventDelivery(Object event) {
        this.eventBus.cancelEventDelivery(event);
    }

    public <T> T getStickyEvent(Class<T> eventType) {
        return this.eventBus.getStickyEvent(eventType);
    }

    public boolean isRegistered(Object data) {
        return this.eventBus.isRegistered(data);
    }

    public void post(Object object) {
        this.eventBus.post(object);
    }

    public void postSticky(Object object) {
        this.eventBus.postSticky(object);
    }

    public void register(Object data) {
        this.eventBus.register(data);
    }

    public void removeAllStickyEvents() {
        this.eventBus.removeAllStickyEvents();
    }

    /**
     * Removes and returns the sticky event of that class, or null if none is held.
     */
    public <T> T removeStickyEvent(Class<T> eventType) {
        return this.eventBus.removeStickyEvent(eventType);
    }

    public boolean removeStickyEvent(Object event) {
        return this.eventBus.removeStickyEvent(event);
    }

    public void unregister(Object data) {
        this.eventBus.unregister(data);
    }
}
