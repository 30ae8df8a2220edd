package com.calterio.core.eventsdk;

/**
 * Reports a change of a watched cookie, with the stack of the code that made it.
 */
public class GeneralCookiesEvent {
    private static final String COOKIE_NAME = "cookie_name";
    private static final String COOKIE_VALUE = "cookie_value";
    private static final String STACK = "stack";

    public static void send(String name, String value, String stack) {
        // The cookie's name, value and stack go out as private params.
        EventModel eventModel = new EventModel(GeneralEventCodeDeclaration.EVENT_CODE_APP_COOKIES);
        eventModel.addPrivateParams(COOKIE_NAME, name);
        eventModel.addPrivateParams(COOKIE_VALUE, value);
        eventModel.addPrivateParams(STACK, stack);
        // There is no page context. Before the SDK starts, the event waits with the other held
        // events.
        MfwClickAgent.sendGeneralEvent(eventModel);
    }
}
