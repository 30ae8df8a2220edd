/*
 * Callback contract the webview plugin uses to ask its host to style or show and hide the
 * navigation bar and to show or hide a loading view.
 */
package com.calterio.merchant.web.listener;

public interface JSWebViewConfigListener {
    public void setNavigationBarStyle(String frontColorHex,
                               String backgroundColorHex,
                               String animation,
                               String barTintColor,
                               int duration);
    public void setNavigationBarDisplay(boolean isDisplay, int animate);
    public void showLoadingView(String text);
    public void hideLoadingView();
}
