package com.calterio.core.login;

import com.calterio.melon.http.MDefaultDisposeError;

/**
 * Handles, app-wide, the errors that UniExceptionManager leaves to the default handling (session codes).
 */
public interface GlobalDisposeListener {
    /**
     * Called for every session error before any message is shown, even when rm is empty.
     */
    void onDispose(MDefaultDisposeError error);
}
