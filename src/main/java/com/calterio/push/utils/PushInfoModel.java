package com.calterio.push.utils;

/**
 * One channel's stored registration result, as PushInfoTools reads it from "pre_push_info".
 */
public class PushInfoModel {
    /**
     * Each field stays null until its setter runs; nothing here checks the values.
     */
    private String type;
    private String status;
    private String message;

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
