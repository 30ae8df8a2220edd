/*
 * Honor push SDK stand-in (see HonorPushClient): NOT Honor's code. The result of a call.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
