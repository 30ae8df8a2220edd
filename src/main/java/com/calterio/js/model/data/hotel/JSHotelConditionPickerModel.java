/*
 * Input for a hotel condition picker: dates, adult count and children kept as raw strings, plus
 * the onSelect callback name; nothing is parsed here.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelConditionPickerModel {
    /**
     * TAG is the class's simple name as a constant string.
     */
    public static final String TAG = "JSHotelConditionPickerModel";

    private String beginDate;
    private String endDate;
    /**
     * Unlike HotelConditionModel, which parses adultNum to int on read, this keeps it as a String
     * and returns it unchanged.
     */
    private String adultNum;
    private String childrens;
    private String onSelect;

    public String getAdultNum() {
        return adultNum;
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

    public String getOnSelect() {
        return onSelect;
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

    public void setOnSelect(String onSelect) {
        this.onSelect = onSelect;
    }
}
