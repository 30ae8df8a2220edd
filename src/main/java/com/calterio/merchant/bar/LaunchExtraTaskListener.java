/*
 * Receives a finished launch task and its untyped result payload.
 */
package com.calterio.merchant.bar;

public interface LaunchExtraTaskListener {

    void onTaskSuccess(LaunchExtraTaskEnum taskType, Object object);
}
