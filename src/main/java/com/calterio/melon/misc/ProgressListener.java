/*
 * Callback contract reporting progress as bytes written so far out of the total content length.
 */
package com.calterio.melon.misc;

public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength);
}
