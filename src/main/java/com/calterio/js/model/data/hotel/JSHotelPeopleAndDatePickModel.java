/*
 * Input for a combined people and date picker: a select name, begin and end dates, adult count,
 * children and the select and cancel callback names, all held as strings with getters and setters.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelPeopleAndDatePickModel {
    //"selectName":"flight1","hotelId":"fw2s3","beginDate":"2017-05-23","endDate":"2017-05-24","adultNum":"2","childrens":"12,13"
    private String selectName;
    /**
     * The sample above has a hotelId key with no matching field here; childrens arrives as one
     * comma-separated string such as "12,13" and is kept unsplit.
     */
    private String beginDate;
    private String endDate;
    private String adultNum;
    private String childrens;
    private String onSelect;
    private String onCancel;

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

    public String getOnSelect() {
        return onSelect;
    }

    public void setOnSelect(String onSelect) {
        this.onSelect = onSelect;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    public String getOnCancel() {
        return onCancel;
    }

    public void setOnCancel(String onCancel) {
        this.onCancel = onCancel;
    }



}
