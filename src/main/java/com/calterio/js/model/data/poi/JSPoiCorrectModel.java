/*
 * Holds one integer result, which stays 0 unless filled in from outside this class.
 */
package com.calterio.js.model.data.poi;

/**
 * Des：android_POI纠错弹窗
 */
public class JSPoiCorrectModel {
    private int result;

    public int getResult() {
        return result;
    }
}
