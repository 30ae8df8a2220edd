/*
 * Called when more items should be loaded.
 */
package com.calterio.im.sdk.chat.view;

public interface ILoadMoreCallback {
    void onLoadMoreRequested();
}
