/*
 * A map location whose coordinate strings default to "0" and whose text fields default to empty.
 */
package com.calterio.js.model.data.location;

/**
 * Description：使用各种地图打开位置和导航
 */
public class JSLocationOpenInMapModel {
    public String latitude = "0";
    public String longitude = "0";
    public String title = "";
    public String desc = "";
}
