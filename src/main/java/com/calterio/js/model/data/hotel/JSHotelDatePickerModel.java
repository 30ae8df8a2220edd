/*
 * Input for a date picker: begin and end dates plus the names of select and cancel callbacks, all
 * strings with getters only, and nothing here assigns them.
 */
package com.calterio.js.model.data.hotel;

public class JSHotelDatePickerModel {

    private String beginDate;

    private String endDate;

    private String onSelect;

    private String onCancel;

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOnCancel() {
        return onCancel;
    }

    public String getOnSelect() {
        return onSelect;
    }
}
