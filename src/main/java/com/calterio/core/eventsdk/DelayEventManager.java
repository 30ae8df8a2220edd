/*
 * Holds events in a static list until sendDelayEvent passes each one, in order, to the click agent
 * and then empties the list.
 */
package com.calterio.core.eventsdk;

import java.util.ArrayList;

class DelayEventManager {

    private static final ArrayList<EventModel> mDelayInitCap = new ArrayList<>();

    static void addDelayEvent(EventModel model) {
        mDelayInitCap.add(model);
    }

    static void sendDelayEvent() {
        for (EventModel model : mDelayInitCap) {
            MfwClickAgent.sendGeneralEvent(model);
        }
        mDelayInitCap.clear();
    }
}
