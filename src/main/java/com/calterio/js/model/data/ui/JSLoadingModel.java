/*
 * Holds a style string for loading, exposed only through a getter.
 */
package com.calterio.js.model.data.ui;

public class JSLoadingModel {
    private String style;

    public String getStyle() {
        return style;
    }
}
