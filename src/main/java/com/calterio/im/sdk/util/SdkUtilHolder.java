/*
 * Declares an empty final class with no members.
 */
package com.calterio.im.sdk.util;

public final class SdkUtilHolder {
}
