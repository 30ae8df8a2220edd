package com.calterio.melon.http;

import java.io.InputStream;

/**
 * Receives a network input stream together with its StreamStatus phase.
 */
public interface InputStreamCallback {

	public void onNetInputStream(StreamStatus phase, InputStream inputStream);
}
