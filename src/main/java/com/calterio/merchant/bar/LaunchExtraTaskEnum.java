/*
 * Kinds of launch task whose results reach LaunchExtraTaskListener.
 */
package com.calterio.merchant.bar;

public enum LaunchExtraTaskEnum {
    UPDATE_APP,
    MESSAGE
}
