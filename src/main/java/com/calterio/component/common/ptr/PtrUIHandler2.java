/*
 * Callbacks a pull-to-refresh view sends about its state: position changes while it is pulled, and
 * the reset, prepare, begin and completion of a refresh.
 */
package com.calterio.component.common.ptr;

import indicator.PtrIndicator2;

public interface PtrUIHandler2 {

    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator2 ptrIndicator);

    public void onUIReset(PtrFrameLayout frame);

    public void onUIRefreshComplete(PtrFrameLayout frame, boolean success);

    public void onUIRefreshBegin(PtrFrameLayout frame);

    public void onUIRefreshPrepare(PtrFrameLayout frame);
}
