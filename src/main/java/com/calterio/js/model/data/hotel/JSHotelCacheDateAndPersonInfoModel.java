/*
 * Holds only the name of a callback function, with an explicit no-argument constructor and a
 * getter and setter for it.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelCacheDateAndPersonInfoModel {
    public JSHotelCacheDateAndPersonInfoModel() {
    }

    private String onCallback;

    public String getOnCallback() {
        return onCallback;
    }

    public void setOnCallback(String onCallback) {
        this.onCallback = onCallback;
    }
}
