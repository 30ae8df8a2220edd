/*
 * QQ open SDK stand-in (the SDK is not served): NOT Tencent's code. See Tencent.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
