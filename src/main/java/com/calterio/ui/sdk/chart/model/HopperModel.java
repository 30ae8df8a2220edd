package com.calterio.ui.sdk.chart.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Data of the funnel chart (HopperView), as the trade-rate endpoint sends it: one band per entry of
 * data, each with a title and up to three name/value pairs, and the rates shown below the bands.
 */
public class HopperModel {
    /**
     * Filled by Gson from the JSON field "data"; it stays null when the key is missing, so check
     * before iterating.
     */
    private List<HopperData> data;
    /**
     * Read from the JSON key rate_list; the annotation, not the field name, sets the key.
     */
    @SerializedName("rate_list")
    private List<Data> rateList;

    public List<HopperData> getData() {
        return data;
    }

    public List<Data> getRateList() {
        return rateList;
    }

    public static class HopperData {
        private String title;
        private List<Data> list;

        public String getTitle() {
            return title;
        }

        public List<Data> getList() {
            return list;
        }
    }

    public static class Data {
        private String name;
        /**
         * Kept as the text sent, not parsed as a number.
         */
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
