/*
 * Date-picker parameters, with public business, date-range and count fields, optional titles, and
 * select and cancel callback names kept private behind getters.
 */
package com.calterio.js.model.data.sales;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 销售 - 选日期
 */
public class JSSalesPickDateModel implements Serializable {

    public String businessExt;
    public String businessId;
    public int daysSelectable;
    public String endDate;
    public int monthsShow;
    public String startDate;

    private String onSelect;

    private String onCancel;

    /**
     * Gson reads the JSON key "titles" into this field, so renaming the field does not change the
     * key.
     */
    @SerializedName("titles")
    public TitleModel titles;

    public static class TitleModel {
        public String startTitle;
        public String endTitle;

    }

    public String getOnSelect() {
        return onSelect;
    }

    public String getOnCancel() {
        return onCancel;
    }
}
