/*
 * Extends the refresh handler with a load-more check and callback, like the refresh pair.
 */
package com.calterio.component.common.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    public void onLoadMore(PtrFrameLayout frame);

}
