/*
 * Callback interface with one method for login and one for logout.
 */
package com.calterio.core.login.listener;

public interface OnLoginActionListener {
    void onLogin();

    void onLogout();
}
