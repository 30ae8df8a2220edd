/*
 * GeTui push SDK stand-in (see com.igexin.sdk.PushManager): NOT GeTui's code. A notification message that the SDK
 * itself shows; the stand-in shows none, so it makes none.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String content;

    public String getContent() {
        return content;
    }
}
