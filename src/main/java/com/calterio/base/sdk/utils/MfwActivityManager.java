/*
 * Tracks activities in push order as soft references so the manager can finish one, all,
 * everything but the task root, or everything above a given class. pushToStack adds only
 * BaseActivity instances, and the pop methods walk the list, skip entries whose activity has been
 * collected, finish matching activities and remove their entries. The list is the only state, and
 * getActivitiesReferences hands out that same list, so outside changes affect every method. The
 * list itself is not synchronized.
 */
package com.calterio.base.sdk.utils;

import android.app.Activity;

import com.calterio.base.sdk.activity.BaseActivity;
import com.calterio.core.login.LoginCommon;

import com.calterio.log.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class MfwActivityManager {
    public static final String TAG = "MfwActivityManager";

    /**
     * Newest activity is at the end; a SoftReference lets the collector reclaim an activity that
     * was never popped, leaving a cleared entry behind.
     */
    private final List<SoftReference<Activity>> activitiesReferences;

    private volatile static MfwActivityManager instance = null;

    private MfwActivityManager() {
        activitiesReferences = new ArrayList<>();
    }

    /**
     * Double-checked locking on the class; volatile makes the fully built instance visible to
     * other threads.
     */
    public static MfwActivityManager getInstance() {
        if (instance == null) {
            synchronized (MfwActivityManager.class) {
                if (instance == null) {
                    instance = new MfwActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * 压人栈
     */
    public void pushToStack(Activity activity) {
        // Other activity types are ignored, and the same activity pushed twice gets two entries.
        if (activity != null && activity instanceof BaseActivity) {
            activitiesReferences.add(new SoftReference<Activity>(activity));
            if (LoginCommon.DEBUG) {
                Logger.log(TAG, "--putToStack activity = " + activity);
                printStack();
            }
        }

    }

    /**
     * Removes only the first entry holding this exact instance; with isFinish it also finishes the
     * activity unless it is already finishing. Cleared entries are skipped, not removed.
     */
    public void popFromStack(Activity activity, boolean isFinish) {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            while (iter.hasNext()) {
                SoftReference<Activity> softReference = iter.next();
                if (softReference != null && softReference.get() != null) {
                    if (softReference.get() == activity) {
                        if (isFinish) {
                            if (!softReference.get().isFinishing()) {
                                softReference.get().finish();
                            }
                        }
                        iter.remove();

                        if (LoginCommon.DEBUG) {
                            // The local reference still holds the removed entry, so the log shows
                            // the popped activity.
                            Logger.log(TAG, "--popSingle activity = " + softReference.get());
                            printStack();
                        }
                        break;
                    }
                }
            }
        }
    }

    public List<SoftReference<Activity>> getActivitiesReferences() {
        return activitiesReferences;
    }

    /**
     * Finishes every reachable activity and removes its entry; entries whose activity has been
     * collected stay in the list.
     */
    public void popAll() {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            while (iter.hasNext()) {
                SoftReference<Activity> softReference = iter.next();
                if (softReference != null && softReference.get() != null) {
                    softReference.get().finish();
                    iter.remove();
                }
            }
        }
    }

    public void popSingle(Activity activity) {
        popFromStack(activity, true);
    }

    public void popToHome() {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            Iterator<SoftReference<Activity>> iter = activitiesReferences.iterator();
            while (iter.hasNext()) {
                SoftReference<Activity> softReference = iter.next();
                // the task's root activity (the home screen) stays, and cleared entries are skipped
                if (softReference != null && softReference.get() != null && softReference.get().isTaskRoot()
                        || softReference == null || softReference.get() == null) {
                    continue;
                }
                softReference.get().finish();
                iter.remove();
            }
        }
    }

    /**
     * Moves the iterator to the end, then walks backward finishing and removing each activity
     * newer than the latest one of exactly class cls; subclasses do not match. Example: stack A,
     * B, C, D with cls = B finishes D, then C, and stops at B. With no match, every reachable
     * activity is finished.
     */
    public void popToClass(Class<?> cls) {
        if (activitiesReferences != null && activitiesReferences.size() > 0) {
            ListIterator<SoftReference<Activity>> iter = activitiesReferences.listIterator();
            while (iter.hasNext()) {
                iter.next();
            }

            while (iter.hasPrevious()) {
                SoftReference<Activity> softReference = iter.previous();

                if (softReference != null && softReference.get() != null) {
                    if (softReference.get().getClass().equals(cls)) {
                        break;
                    } else {
                        softReference.get().finish();
                        iter.remove();
                    }
                }
            }
        }
    }

    public void printStack() {
        Logger.log(TAG, "-------------------------act.size:" + activitiesReferences.size() + "---------------------------");
        for (SoftReference<Activity> reference : activitiesReferences) {
            if (reference != null && reference.get() != null) {
                Logger.log(TAG, "|\t   activity:" + reference.get().toString());
            }
        }
        Logger.log(TAG, "--------------------------------------------------------------");
    }

    /**
     * Compares exact runtime classes, so an instance of a subclass of cls does not count.
     */
    public boolean exist(Class<?> cls) {
        boolean isExisted = false;
        for (SoftReference<Activity> softReference : activitiesReferences) {
            if (softReference != null && softReference.get() != null) {
                if (softReference.get().getClass().equals(cls)) {
                    isExisted = true;
                    break;
                }
            }
        }
        return isExisted;
    }

}
