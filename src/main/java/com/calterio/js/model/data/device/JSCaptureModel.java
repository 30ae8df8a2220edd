/*
 * Capture options: a viewport flag, a quality and a width, each with a getter and setter.
 */
package com.calterio.js.model.data.device;

public class JSCaptureModel {

    private int isOnlyViewport;

    public int getIsOnlyViewport() {
        return isOnlyViewport;
    }

    private double quality;
    public double getQuality() {
        return quality;
    }

    private double width;
    public double getWidth() {
        return width;
    }

    /**
     * Full screen is the default: any flag other than 1 means the whole screen, so the initial 0,
     * or 2, gives true and only 1 gives false.
     */
    public boolean isFullScreen(){
        return isOnlyViewport != 1;
    }

    public void setIsOnlyViewport(int isOnlyViewport) {
        this.isOnlyViewport = isOnlyViewport;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}
