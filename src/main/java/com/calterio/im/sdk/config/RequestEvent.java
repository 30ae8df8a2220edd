/*
 * Declares two named int constants, IM_ZERO and IM_ONE, holding 0 and 1.
 */
package com.calterio.im.sdk.config;

public class RequestEvent {
    public static final int IM_ZERO = 0;
    public static final int IM_ONE = 1;
}
