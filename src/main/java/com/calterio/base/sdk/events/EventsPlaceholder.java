/*
 * Declares an empty final class with no members.
 */
package com.calterio.base.sdk.events;

public final class EventsPlaceholder {
}
