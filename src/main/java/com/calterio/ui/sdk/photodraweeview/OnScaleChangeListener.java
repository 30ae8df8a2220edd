package com.calterio.ui.sdk.photodraweeview;

/**
 * A callback to be invoked when the scale changes.
 */
public interface OnScaleChangeListener {

    /**
     * scaleFactor is relative to the previous scale, around the focus point.
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
