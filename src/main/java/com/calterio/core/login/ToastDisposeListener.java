package com.calterio.core.login;

/**
 * Shows the message of an error handled by default; without one, UniExceptionManager shows a Toast.
 */
public interface ToastDisposeListener {
    /**
     * Replaces the Toast, and is called only when rm is non-empty.
     */
    void showToast(String message);
}
