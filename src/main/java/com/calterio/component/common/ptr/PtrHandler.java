package com.calterio.component.common.ptr;

import android.view.View;

/**
 * Decides whether a pull may start a refresh and receives the refresh start.
 */
public interface PtrHandler {

    /**
     * To check whether can do refresh
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

    /**
     * When refresh begin
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
