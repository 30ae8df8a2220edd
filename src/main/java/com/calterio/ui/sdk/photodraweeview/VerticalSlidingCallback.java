/*
 * Callback for vertical sliding: receives offset changes and a completion signal.
 */
package com.calterio.ui.sdk.photodraweeview;

public interface VerticalSlidingCallback {
    void onPositionChanged(float offset);
    void onComplete();
}
