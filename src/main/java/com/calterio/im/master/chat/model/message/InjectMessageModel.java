/*
 * A plain holder whose getter and setter pairs store and return values unchanged; none of its
 * fields is checked or converted, and each is null until set.
 */
package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;

/**
 * A product card that the chat shows from the connection's "inject" action (type 8, built here, not sent): the
 * product and the button's action.
 */
public class InjectMessageModel extends BaseMessageItemModel {
    private String title;
    /**
     * Price is text, kept as given, not a number.
     */
    private String price;
    private String suffix;
    private String tag;
    private String image_url;
    private String desc;
    private String url;
    /**
     * A DataModel whose type and data decide what the button does, following the cases DataModel's
     * own comment lists.
     */
    private DataModel action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DataModel getAction() {
        return action;
    }

    public void setAction(DataModel action) {
        this.action = action;
    }
}
