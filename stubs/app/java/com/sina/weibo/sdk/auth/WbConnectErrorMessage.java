/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. See WbSdk.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
