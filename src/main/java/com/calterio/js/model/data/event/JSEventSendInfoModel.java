/*
 * Event payload read from JSON: Gson fills triggerPoint from the trigger_point key, and attributes
 * stays a raw JsonObject, so its keys need no fixed fields.
 */
package com.calterio.js.model.data.event;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class JSEventSendInfoModel {

    @SerializedName("trigger_point")
    private String triggerPoint;
    private JsonObject attributes;

    public JsonObject getAttributes() {
        return attributes;
    }

    public String getTriggerPoint() {
        return triggerPoint;
    }
}
