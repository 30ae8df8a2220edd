/*
 * Share payload: title, description, image, link, channel, share type and mini-program fields, all
 * strings read through getters.
 */
package com.calterio.js.model.data.share;

/**
 * Description：分享的内容
 */
public class JSShareContent {

    private String title;
    private String description;
    private String image;
    private String channel;
    private String url;
    private String shareType;
    private String miniProgramId;
    private String miniProgramUrl;


    public String getChannel() {
        return channel;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The getter name differs from the field: getImageUrl returns the field named image.
     */
    public String getImageUrl() {
        return image;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public String getMiniProgramUrl() {
        return miniProgramUrl;
    }

    public String getShareType() {
        return shareType;
    }


    /**
     * Likewise, getShareUrl returns the field named url.
     */
    public String getShareUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

}
