package com.calterio.im.master.chat.model.message;

import java.io.Serializable;

/**
 * The picture of a message: original (oimg) and big (bimg) image links, the local file of an image being sent,
 * and its size in pixels.
 */
public class ImageInfoModel implements Serializable {
    private String oimg;
    private String bimg;
    /**
     * Set only for an image being sent from this device. Images from the server leave it null.
     */
    private String localimg;
    /**
     * Both sizes are 0 when the server gives none, so guard any aspect-ratio division against
     * zero.
     */
    private int width;
    private int height;

    public String getOimg() {
        return oimg;
    }

    public void setOimg(String oimg) {
        this.oimg = oimg;
    }

    public String getBimg() {
        return bimg;
    }

    public void setBimg(String bimg) {
        this.bimg = bimg;
    }

    public String getLocalimg() {
        return localimg;
    }

    public void setLocalimg(String localimg) {
        this.localimg = localimg;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
