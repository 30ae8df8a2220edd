/*
 * Mutable holder for one HTTP status code, read and written directly.
 */
package com.calterio.melon.http;

public class StreamStatus {
    public int statusCode;
}
