/*
 * Input for a person picker: adult count and children as raw strings and the onSelect callback
 * name, with TAG holding the class's simple name.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelPersonPickerModel {
    public static final String TAG = "JSHotelPersonPickerModel";

    private String adultNum;
    private String childrens;
    private String onSelect;

    public String getAdultNum() {
        return adultNum;
    }

    public String getChildrens() {
        return childrens;
    }

    public String getOnSelect() {
        return onSelect;
    }

    public void setAdultNum(String adultNum) {
        this.adultNum = adultNum;
    }

    public void setChildrens(String childrens) {
        this.childrens = childrens;
    }

    public void setOnSelect(String onSelect) {
        this.onSelect = onSelect;
    }
}
