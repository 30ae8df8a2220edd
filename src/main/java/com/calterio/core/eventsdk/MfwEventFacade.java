package com.calterio.core.eventsdk;

import android.content.Context;

import com.calterio.core.eventsdk.utils.ReferTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app calls to report events. A click event carries its attributes and the trigger
 * chain of the element clicked, in the context of the page in front.
 */
public class MfwEventFacade {

    /**
     * Events sent before MfwClickAgent.init wait in DelayEventManager rather than being sent.
     */
    public static void init(MfwEventConfig config) {
        EventSDK.init(config);
    }

    public static void sendEvent(String eventCode, ArrayList<EventItemModel> items, ClickTriggerModel trigger) {
        EventModel model = new EventModel(eventCode);
        // A null list or map sends the event with no attributes.
        if (items != null) {
            for (EventItemModel item : items) {
                model.addPrivateParams(item.getKey(), item.getValue());
            }
        }
        sendClickEvent(model, trigger);
    }

    public static void sendEvent(String eventCode, HashMap<String, Object> params, ClickTriggerModel trigger) {
        EventModel model = new EventModel(eventCode);
        if (params != null) {
            // HashMap order is unspecified, so the attributes are added in no fixed order.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                model.addPrivateParams(entry.getKey(), entry.getValue());
            }
        }
        sendClickEvent(model, trigger);
    }

    private static void sendClickEvent(EventModel model, ClickTriggerModel trigger) {
        // With a null trigger, the event goes out without a trigger chain.
        if (trigger != null) {
            EventFactory.parseTrigger(trigger, model);
        }
        // The page context is EventCommon's top page at the time of the call, not necessarily the
        // page that built the trigger.
        MfwClickAgent.setEvent(model, EventCommon.topPageUri, EventCommon.topPageName,
                EventCommon.topPageRefer, EventCommon.topPageReferName,
                EventCommon.topPageParentUri, EventCommon.topPageParentName);
    }

    /**
     * Sends an event as built, without page context.
     */
    public static void sendGeneralEvent(EventModel model) {
        // Before the SDK starts, the event is held rather than dropped.
        MfwClickAgent.sendGeneralEvent(model);
    }

    /**
     * Sends the queued events now instead of with the next batch.
     */
    public static void flush() {
        EventSender.getInstance().flush();
    }

    public static void updatePrivacyAgree(boolean privacyAgree) {
        EventSDK.updatePrivacyAgree(privacyAgree);
    }

    public static void updateWebUUID(String webUuid) {
        // This is only stored in EventCommon, so only events built afterwards can carry it.
        EventCommon.webUuid = webUuid;
    }

    public static String getWhereFrom() {
        return EventCommon.whereFrom;
    }

    /**
     * The page event of a web page left inside a web view: a "web" page event of that page,
     * opened from preTrigger's page.
     */
    public static void onWebPageFinished(Context context, String pageName, long pageDuration,
                                         ClickTriggerModel preTrigger, PageDirection pageIn,
                                         PageDirection pageOut, String pageUri, String pageIdentifier,
                                         long startTime, long createTime,
                                         HashMap<String, String> extraParams) {
        // The page name serves as both the trigger's page name and its name, with preTrigger as
        // its parent.
        ClickTriggerModel trigger = new ClickTriggerModel(pageName, pageUri, pageName, null, null,
                pageIdentifier, preTrigger);
        // The refer is ReferTool's value when the page finishes, not when it opened.
        MfwClickAgent.sendPageEvent(EventFactory.TYPE_WEB, trigger, preTrigger,
                ReferTool.getInstance().getRefer(), ReferTool.getInstance().getReferName(), pageIn,
                pageOut, pageDuration, startTime, createTime, extraParams);
    }

    public static void setIsNeedReferRecord(boolean needReferRecord) {
        ReferTool.getInstance().setIsNeedReferRecord(needReferRecord);
    }

    public static boolean isDebug() {
        return EventCommon.isDebug();
    }

    public static String getUserAgent() {
        return EventCommon.DeviceInfo.getUserAgent();
    }

    /**
     * The device, app and launch fields every event carries (read by web pages too).
     */
    public static HashMap<String, String> getBasicMap() {
        return EventFactory.getBasicMap();
    }
}
