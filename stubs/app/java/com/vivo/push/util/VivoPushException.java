/*
 * vivo push SDK stand-in (see com.vivo.push.PushClient): NOT vivo's code. A refused set-up.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
