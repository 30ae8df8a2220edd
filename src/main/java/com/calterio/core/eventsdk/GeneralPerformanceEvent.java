/*
 * Sends a launching_timer event whose only private param is the given launch time, passed as a
 * long rather than a string.
 */
package com.calterio.core.eventsdk;

public class GeneralPerformanceEvent implements EventCommonFields {

    public static void sendLaunchingTimerEvent(long launchTime) {
        EventModel eventModel = new EventModel(GeneralEventCodeDeclaration.EVENT_CODE_LAUNCHING_TIMER);
        eventModel.addPrivateParams("launch_time", launchTime);
        MfwClickAgent.sendGeneralEvent(eventModel);
    }
}
