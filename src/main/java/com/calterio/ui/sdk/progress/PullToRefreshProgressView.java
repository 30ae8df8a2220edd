package com.calterio.ui.sdk.progress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of a pull-to-refresh header: while pulled (status 1) it fills with the pull
 * progress, while refreshing (status 2) it spins, and reset clears it.
 */
public class PullToRefreshProgressView extends ProgressWheel {

    public static final int STATUS_PULL = 1;
    public static final int STATUS_REFRESHING = 2;

    /**
     * Starts in the pull state, so pull progress shows at once.
     */
    private int status = STATUS_PULL;

    public PullToRefreshProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any int is accepted; only STATUS_PULL lets updatePullProgress move the wheel.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Follows the finger only while pulling; 1 and more is a full circle.
     */
    public void updatePullProgress(float percent) {
        if (status == STATUS_PULL) {
            setInstantProgress(Math.max(0f, Math.min(percent, 1f)));
        }
    }

    public void start() {
        // Leaves the status as it is; set STATUS_REFRESHING so pulls don't redraw the wheel while
        // it spins.
        startSpinning();
    }

    public void reset() {
        // Back to the pull state with an empty wheel, ready for the next pull.
        status = STATUS_PULL;
        stopSpinning();
        setInstantProgress(0f);
    }
}
