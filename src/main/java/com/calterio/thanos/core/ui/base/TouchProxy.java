/*
 * Turns raw touch events into drag and click callbacks for a view. A move is only reported once
 * the finger has travelled four density-independent pixels from the down point on either axis, and
 * from then on every move event is reported until release. A release with no drag, after a press
 * under one second, performs a click.
 */
package com.calterio.thanos.core.ui.base;

import android.view.MotionEvent;
import android.view.View;

import com.calterio.base.sdk.utils.DPIUtil;

public class TouchProxy {

    private enum TouchState {
        STATE_MOVE, STATE_STOP
    }

    private TouchState state = TouchState.STATE_STOP;
    private int lastX, lastY;
    private int downX, downY;
    private TouchListener listener;

    public TouchProxy(TouchListener listener) {
        this.listener = listener;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // If dip2px gives 2 px per dp, the threshold is 8 px: after a down at (100,100), a move to
        // (105,100) is ignored and a move to (109,100) reports onMove(100,100,9,0).
        int maxDy = 4 * DPIUtil.dip2px(view.getContext(), 1.0F);

        int x = (int) motionEvent.getRawX();
        int y = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                downX = x;
                downY = y;
                if (listener != null) {
                    listener.onDown(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - downX) >= maxDy || Math.abs(y
                        - downY) >= maxDy || state != TouchState.STATE_STOP) {
                    if (state != TouchState.STATE_MOVE) {
                        state = TouchState.STATE_MOVE;
                    }

                    if (listener != null) {
                        listener.onMove(lastX, lastY,
                                x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                    state = TouchState.STATE_MOVE;

                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onUp(x, y);
                }
                if (state != TouchState.STATE_MOVE && motionEvent.getEventTime() - motionEvent.getDownTime() < 1000L) {
                   view.performClick();
                }
                state = TouchState.STATE_STOP;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the view receiving the move and release events
        // after the down.
        return true;
    }

    public interface TouchListener {
        void onDown(int x, int y);

        void onMove(int lastX, int lastY, int dx, int dy);

        void onUp(int x, int y);
    }
}
