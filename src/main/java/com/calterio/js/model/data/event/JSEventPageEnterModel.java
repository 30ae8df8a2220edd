/*
 * Holds the trigger point of a page-enter event; no code here assigns it.
 */
package com.calterio.js.model.data.event;

public class JSEventPageEnterModel {
    private String triggerPoint;

    public String getTriggerPoint() {
        return triggerPoint;
    }
}
