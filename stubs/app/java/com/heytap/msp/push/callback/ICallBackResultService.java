/*
 * OPPO/Heytap push SDK stand-in (see com.heytap.msp.push.HeytapPushManager): NOT OPPO's code. Results of the SDK's
 * calls.
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId, String message, String args);

    void onUnRegister(int code, String result, String extra);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);

    void onError(int code, String message, String detail, String extra);
}
