/*
 * An empty class with no fields or methods, only the implicit default constructor.
 */
package com.calterio.im.sdk.event;

public class IMUserUnreadEvent {
}
