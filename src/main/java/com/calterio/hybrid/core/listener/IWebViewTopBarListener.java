/*
 * Lets page code drive the host's navigation bar: visibility, auto-hide, shadow line, and the more
 * and share buttons.
 */
package com.calterio.hybrid.core.listener;

public interface IWebViewTopBarListener {
    void hideMoreButtonInNavigationBar(boolean isHide);

    void setNavigationBarAutoHide(boolean auto);

    void setNavigationBarDisplay(boolean show, int target);

    void setNavigationBarHideShadowLine(boolean hide);

    void showShareBtn(boolean show);
}
