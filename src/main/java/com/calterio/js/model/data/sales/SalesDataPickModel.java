/*
 * Mutable bean form of the date-picker parameters, with a getter and a setter for every field and
 * a nested serializable TitleModel holding start and end titles.
 */
package com.calterio.js.model.data.sales;

import java.io.Serializable;

public class SalesDataPickModel implements Serializable {
    private String businessId;
    private String businessExt;
    private String startDate;
    private String endDate;
    /**
     * monthsShow and daysSelectable are ints, so they read as 0 until their setters are called.
     */
    private int monthsShow;
    private int daysSelectable;
    /**
     * titles stays null until setTitles is called, so callers of getTitles must handle null.
     */
    private TitleModel titles;

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessExt() {
        return businessExt;
    }

    public int getDaysSelectable() {
        return daysSelectable;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getMonthsShow() {
        return monthsShow;
    }

    public String getStartDate() {
        return startDate;
    }

    public TitleModel getTitles() {
        return titles;
    }

    public void setBusinessExt(String businessExt) {
        this.businessExt = businessExt;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMonthsShow(int monthsShow) {
        this.monthsShow = monthsShow;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTitles(TitleModel titles) {
        this.titles = titles;
    }

    public void setDaysSelectable(int daysSelectable) {
        this.daysSelectable = daysSelectable;
    }

    /**
     * This type is distinct from the same-named nested class in JSSalesPickDateModel, so titles
     * must be copied field by field between them. It implements Serializable because the outer
     * class holds one. Without that, serializing a SalesDataPickModel with titles set would throw
     * NotSerializableException.
     */
    public static class TitleModel implements Serializable {
        private String startTitle;
        private String endTitle;

        public String getEndTitle() {
            return endTitle;
        }

        public String getStartTitle() {
            return startTitle;
        }

        public void setEndTitle(String endTitle) {
            this.endTitle = endTitle;
        }

        public void setStartTitle(String startTitle) {
            this.startTitle = startTitle;
        }


    }
}
