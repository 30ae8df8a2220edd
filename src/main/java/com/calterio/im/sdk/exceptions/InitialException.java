/*
 * Checked exception with an optional message, raised inside ShareUserFactory.trigger.
 */
package com.calterio.im.sdk.exceptions;

public class InitialException extends Exception {

    public InitialException() {
        super();
    }

    public InitialException(String message) {
        super(message);
    }

}
