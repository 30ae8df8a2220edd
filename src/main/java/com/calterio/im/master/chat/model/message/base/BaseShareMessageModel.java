package com.calterio.im.master.chat.model.message.base;

import com.calterio.im.master.chat.model.message.base.BaseImageMessageModel;

/**
 * A message that shares a page (card, travel note, answer, guide, product, profile card, video, post, place):
 * its title, description, link and where it was shared from; the picture is BaseImageMessageModel's image.
 */
public class BaseShareMessageModel extends BaseImageMessageModel {
    /**
     * Title, description and url are shared by every kind of share; subclasses add only their own
     * fields.
     */
    private String title;
    private String description;
    private String url;
    /**
     * Kept as the server's string. The subclass, not this field, decides how the message is
     * parsed.
     */
    private String share_type;
    private String share_from;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }

    public String getShare_from() {
        return share_from;
    }

    public void setShare_from(String share_from) {
        this.share_from = share_from;
    }
}
