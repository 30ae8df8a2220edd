/*
 * Event payload holding a success flag as an int, a coordinate pair and a place's names and id;
 * the constructor sets all six public fields, which stay mutable afterwards.
 */
package com.calterio.js.model.data.activity;

public class JSActivityEventModel {

    public int isSuccessful;
    public double latGCJ02;
    public double lngGCJ02;
    public String poiName;
    public String mddName;
    public String poiId;

    public JSActivityEventModel(int isSuccessful, double latGCJ02, double lngGCJ02, String poiName, String mddName, String poiId) {
        this.isSuccessful = isSuccessful;
        this.latGCJ02 = latGCJ02;
        this.lngGCJ02 = lngGCJ02;
        this.poiName = poiName;
        this.mddName = mddName;
        this.poiId = poiId;
    }
}
