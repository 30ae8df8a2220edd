/*
 * Receives a callback function name together with a data string, returning nothing.
 */
package com.calterio.js.model.listener;

public interface JSRequestCallback {
    void onCallback(String callbackFunctionName, String data);
}
