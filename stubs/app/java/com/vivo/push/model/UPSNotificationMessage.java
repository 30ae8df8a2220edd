/*
 * vivo push SDK stand-in (see com.vivo.push.PushClient): NOT vivo's code. A notification message, by the content that
 * a tap hands the app.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String skipContent;

    public UPSNotificationMessage(String skipContent) {
        this.skipContent = skipContent;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
