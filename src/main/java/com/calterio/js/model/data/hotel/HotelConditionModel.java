/*
 * Hotel search condition held as strings, with two getters that convert on read: the adult count
 * to int and the isChina flag to boolean.
 */
package com.calterio.js.model.data.hotel;

import android.text.TextUtils;

import com.calterio.module.core.utils.SafeParseUtil;

public class HotelConditionModel {
    private String beginDate;
    private String endDate;
    private String adultNum;
    private String childrens;
    private String isChina;

    /**
     * Parses on every call rather than caching; the raw string is what is stored, so after
     * setAdultNum("3") this returns 3.
     */
    public int getAdultNum() {
        return SafeParseUtil.parseInt(adultNum);
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getChildrens() {
        return childrens;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Only the exact string "1" counts as true; TextUtils.equals returns true for two nulls, but
     * null against "1" is false, as are "0" and "true".
     */
    public boolean isChina(){
        return TextUtils.equals("1", isChina);
    }

    public void setAdultNum(String adultNum) {
        this.adultNum = adultNum;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setChildrens(String childrens) {
        this.childrens = childrens;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setIsChina(String isChina) {
        this.isChina = isChina;
    }
}
