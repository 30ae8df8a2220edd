/*
 * Carries a single user name string, set at construction and read through getUserName.
 */
package com.calterio.im.sdk.event;

public class IMModifyUserInfoEvent {
    private String userName;

    public IMModifyUserInfoEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
