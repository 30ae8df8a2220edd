/*
 * Called when the user triggers a refresh.
 */
package com.calterio.im.sdk.chat.view;

public interface IRefreshCallback {
    void onRefresh();
}
