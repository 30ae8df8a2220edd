/*
 * Both coordinates are plain doubles that start at 0.0, so a message without them reads as 0, 0
 * rather than as missing.
 */
package com.calterio.im.master.chat.model.message;

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;

/**
 * A location message (type 3): latitude and longitude.
 */
public class LocationMessageModel extends BaseMessageItemModel {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
