/*
 * Lazily created singleton that tracks events still outstanding on the current page, keyed by
 * event name. onMFWEventSent drops a name once that event is reported. getEventsLeft returns a
 * fresh list of the remaining descriptions, in Hashtable iteration order.
 */
package com.calterio.base.sdk.events;

import com.calterio.core.eventsdk.annotation.EventDescribe;

import java.util.ArrayList;
import java.util.Hashtable;

public class EventRecorder {

    private static EventRecorder mEventRecorder;

    public static EventRecorder getInstance() {
        if (mEventRecorder == null) {
            mEventRecorder = new EventRecorder();
        }
        return mEventRecorder;
    }

    //当前页面还没发送的事件
    private Hashtable<String, EventDescribe> eventsLeft = new Hashtable<>();

    private EventRecorder() {
    }

    public void onMFWEventSent(String eventName) {
        // Unknown names are ignored, so reporting the same event twice is harmless.
        if (eventsLeft.containsKey(eventName)) {
            eventsLeft.remove(eventName);
        }
    }

    public ArrayList<EventDescribe> getEventsLeft() {
        ArrayList<EventDescribe> list = new ArrayList<>();
        for (String key : eventsLeft.keySet()) {
            list.add(eventsLeft.get(key));
        }
        return list;
    }
}
