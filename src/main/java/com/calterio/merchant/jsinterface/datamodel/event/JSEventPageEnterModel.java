/*
 * Page-enter payload holding the trigger point that JSModuleEvent passes to the page-enter hook.
 */
package com.calterio.merchant.jsinterface.datamodel.event;

public class JSEventPageEnterModel {

    private String triggerPoint;

    public String getTriggerPoint() {
        return triggerPoint;
    }

}
