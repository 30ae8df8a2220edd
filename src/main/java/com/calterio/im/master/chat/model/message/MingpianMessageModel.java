package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel;

/**
 * A shared profile card (type 14): the user's level and a detail line.
 */
public class MingpianMessageModel extends BaseShareMessageModel {
    /**
     * 0 when the card carries no level.
     */
    private int level;
    private String detail;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
