/*
 * Callback that passes an int type and a String value to its implementer.
 */
package com.calterio.im.sdk.listener;

public interface OnProductFilterClickListener {
    void onFilterClick(int type, String value);
}
