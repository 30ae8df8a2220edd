/*
 * City-picker parameters: a business id, a style string, and select and cancel callback names
 * reachable only through getters.
 */
package com.calterio.js.model.data.sales;

import java.io.Serializable;

/**
 * 销售 - 选择城市模型
 */
public class JSSalesSelectCityModel implements Serializable {

    public String businessId;

    /**
     * These are known style values; nothing in this class checks the style field against them.
     */
    public static final String STYLE_FLIGHT = "flight";
    public static final String STYLE_DEPART = "depart";

    public String style;

    private String onSelect;

    private String onCancel;

    public String getOnSelect() {
        return onSelect;
    }

    public String getOnCancel() {
        return onCancel;
    }
}
