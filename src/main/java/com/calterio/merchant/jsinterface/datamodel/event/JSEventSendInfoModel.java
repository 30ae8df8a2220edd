/*
 * Event-report payload holding a Gson JsonObject of attributes and a trigger point, both forwarded
 * by JSModuleEvent.sendEvent to the H5 event sender.
 */
package com.calterio.merchant.jsinterface.datamodel.event;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class JSEventSendInfoModel {

    private JsonObject attributes;
    /**
     * Gson maps the JSON key trigger_point onto this camel-case field.
     */
    @SerializedName("trigger_point")
    private String triggerPoint;

    public JsonObject getAttributes() {
        return attributes;
    }

    public String getTriggerPoint() {
        return triggerPoint;
    }

}
