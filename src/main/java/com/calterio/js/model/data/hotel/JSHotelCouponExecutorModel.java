/*
 * Holds a hotel id and an mdd id as strings and tagId as an int; tagId is 0 until setTagId is
 * called, since int fields default to zero.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelCouponExecutorModel {
    private String hotelId;
    private String mddId;
    private int tagId;

    public JSHotelCouponExecutorModel() {
    }

    public String getHotelId() {
        return hotelId;
    }

    public String getMddId() {
        return mddId;
    }

    public int getTagId() {
        return tagId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setMddId(String mddId) {
        this.mddId = mddId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }
}
