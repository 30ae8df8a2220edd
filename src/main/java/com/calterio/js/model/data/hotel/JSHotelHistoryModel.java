/*
 * A hotel history entry: mdd id and name, hotel id and name, and a jump URL, all plain strings
 * with getters and setters that apply no checks.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelHistoryModel {
    private String mddId;
    private String mddName;
    private String hotelId;
    private String hotelName;
    /**
     * Stored exactly as given; nothing here checks that it is a valid URL or that it is non-null.
     */
    private String jumpUrl;

    public String getHotelId() {
        return hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getMddId() {
        return mddId;
    }

    public String getMddName() {
        return mddName;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setMddId(String mddId) {
        this.mddId = mddId;
    }

    public void setMddName(String mddName) {
        this.mddName = mddName;
    }
}
