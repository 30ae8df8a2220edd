/*
 * Base handler offering a test for whether a view can still scroll up.
 */
package com.calterio.component.common.ptr;

import android.view.View;

public abstract class PtrDefaultHandler3 implements PtrHandler {
    public static boolean canChildScrollUp(View view) {
        return view.canScrollVertically(-1);
    }
}
