/*
 * Holds a status string that no code here assigns; it stays null unless set reflectively.
 */
package com.calterio.js.model.data.daka;

public class JSDakaAlarmSetting {

    private String status;

    public String getStatus() {
        return status;
    }
}
