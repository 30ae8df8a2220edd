/*
 * OPPO/Heytap push SDK stand-in (see com.heytap.msp.push.HeytapPushManager): NOT OPPO's code. The result of the
 * notification switch.
 */
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int code);
}
