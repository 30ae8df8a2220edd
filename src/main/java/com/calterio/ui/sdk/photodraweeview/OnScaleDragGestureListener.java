/*
 * Callbacks for drag, fling, pinch-scale and scale-end events, plus a ratio reported when a
 * vertical slide ends.
 */
package com.calterio.ui.sdk.photodraweeview;

public interface OnScaleDragGestureListener {

    void onDrag(float dx, float dy, float normalX, float normalY);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();

    void onVerticalSlidingEnd(float ratio);
}
