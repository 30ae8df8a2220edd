/*
 * Holds the event-code strings that PushEventManager passes as the first argument to
 * MfwEventFacade.sendEvent. There is one constant for each tracked push event, covering arrival,
 * abandonment, clicks, channel binding, token reporting, parse errors, arrival checks, test
 * arrivals and alerts.
 */
package com.calterio.push.events;

public class PushEventCodeDeclaration {

    public static final String MFWClick_TravelGuide_EventCode_push_arrived = "push_arrived";
    public static final String MFWClick_TravelGuide_EventCode_push_arrived_abandoned = "push_arrived_abandoned";
    public static final String MFWClick_TravelGuide_EventCode_mfwsdk_push = "mfwsdk_push";
    public static final String MFWClick_TravelGuide_EventCode_push_channel_onbind = "push_channel_onbind";
    public static final String MFWClick_TravelGuide_EventCode_push_token_report = "push_token_report";
    /**
     * PushEventManager has methods that send the Xiaomi, Huawei, Honor, Oppo and Getui bind codes.
     */
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_xiaomi = "push_onbind_xiaomi";
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_huawei = "push_onbind_huawei";
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_honor = "push_onbind_honor";
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_oppo = "push_onbind_oppo";
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_meizu = "push_onbind_meizu";
    public static final String MFWClick_TravelGuide_EventCode_push_onbind_getui = "push_onbind_getui";
    /**
     * Sent when a message body is null, with an empty content value and the reason "content is
     * null".
     */
    public static final String MFWClick_TravelGuide_EventCode_push_parse_msg_error = "push_parse_msg_error";
    public static final String MFWClick_TravelGuide_EventCode_check_push_arrived = "check_push_arrived";
    /**
     * Used only by sendPushTestEventArrived. That event stores its title, id, time and channel
     * under the matching PushEventCommon keys.
     */
    public static final String MFWClick_TravelGuide_EventCode_push_test_arrived = "push_test_arrived";
    public static final String MFWClick_TravelGuide_EventCode_push_alert = "push_alert";
}
