package com.calterio.component.common.ptr;

import android.view.View;

/**
 * Adds a test for whether a view can still scroll down, for load-more decisions.
 */
public abstract class PtrDefaultHandler2 extends PtrDefaultHandler3 implements PtrHandler2 {

    public static boolean canChildScrollDown(View view) {
        return view.canScrollVertically(1);
    }
}
