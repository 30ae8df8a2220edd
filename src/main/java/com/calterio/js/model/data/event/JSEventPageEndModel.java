/*
 * Holds a go-back marker as a String rather than a boolean, read through isGoBack() and never
 * assigned here.
 */
package com.calterio.js.model.data.event;

public class JSEventPageEndModel {
    private String isGoBack;

    public String isGoBack() {
        return isGoBack;
    }
}
