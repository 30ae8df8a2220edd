/*
 * Lazily created singleton that receives sent-event notifications from the event SDK. Only while
 * MfwEventFacade reports debug mode, it keeps a wrapped copy of each event for later checking. The
 * newest event is inserted at index 0, so the list reads newest first.
 */
package com.calterio.base.sdk.events;

import com.calterio.core.eventsdk.DebugEventModel;
import com.calterio.core.eventsdk.EventsBaseInterface;
import com.calterio.core.eventsdk.MfwEventFacade;

import java.util.ArrayList;

public class EventCallBack implements EventsBaseInterface {
    //发送的事件
    private ArrayList<EventModelForCheck> eventsSent = new ArrayList<>();

    private static EventCallBack instance;

    private EventCallBack() {
    }

    public static EventCallBack getInstance() {
        if (instance == null)
            instance = new EventCallBack();
        return instance;
    }

    @Override
    public void onMFWEventSent(DebugEventModel eventModel) {
        if (MfwEventFacade.isDebug())
            eventsSent.add(0, new EventModelForCheck(eventModel));
    }

    /**
     * Returns the live field, not a copy, so callers see later additions and can change the list.
     */
    public ArrayList<EventModelForCheck> getEventsSent() {
        return eventsSent;
    }

    @Override
    public void sycCookies(String cookie, String userId, String access_token) {

    }
}
