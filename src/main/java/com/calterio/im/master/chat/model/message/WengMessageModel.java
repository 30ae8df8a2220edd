package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel;

/**
 * A shared post (type 16): its author's avatar and the place it was posted from.
 */
public class WengMessageModel extends BaseShareMessageModel {
    /**
     * The author's avatar. The post's own picture is the inherited image.
     */
    private String avatar_url;
    private String location;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
