/*
 * Carries one int code, fixed at construction and read through getCode.
 */
package com.calterio.im.sdk.event;

public class IMSaveTagEvent {
    private int code;

    public IMSaveTagEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
