package com.calterio.core.eventsdk.utils;

import android.os.SystemClock;

/**
 * Measures how long the application and an activity take to start: from attach to done, in
 * milliseconds. A cost is 0 until both ends are marked, and reset clears it.
 */
public class PerformanceUtils {
    /**
     * Times are from elapsedRealtime, so a change of the wall clock does not alter a cost. 0 means
     * not marked.
     */
    private static long applicationAttachAt;
    private static long applicationDoneAt;
    private static long activityAttachAt;
    private static long activityDoneAt;

    public static void attachApplication() {
        applicationAttachAt = SystemClock.elapsedRealtime();
    }

    public static void doneInitApplication() {
        applicationDoneAt = SystemClock.elapsedRealtime();
    }

    public static long getApplicationInitCost() {
        return cost(applicationAttachAt, applicationDoneAt);
    }

    public static void resetApplicationCost() {
        applicationAttachAt = 0;
        applicationDoneAt = 0;
    }

    public static void attachActivity() {
        activityAttachAt = SystemClock.elapsedRealtime();
    }

    public static void doneInitActivity() {
        activityDoneAt = SystemClock.elapsedRealtime();
    }

    public static long getActivityInitCost() {
        return cost(activityAttachAt, activityDoneAt);
    }

    public static void resetActivityCost() {
        activityAttachAt = 0;
        activityDoneAt = 0;
    }

    /**
     * An unmarked attach (0), or a done mark older than the latest attach, gives 0. Example:
     * attach at 1000 and done at 1450 give 450.
     */
    private static long cost(long attachAt, long doneAt) {
        return attachAt > 0 && doneAt >= attachAt ? doneAt - attachAt : 0;
    }
}
