/*
 * vivo push SDK stand-in (see com.vivo.push.PushClient): NOT vivo's code. The answer to a query.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer code);
}
