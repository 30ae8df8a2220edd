/*
 * Holds a color as an unparsed string, readable through a getter only.
 */
package com.calterio.js.model.data.ui;

public class JSBackgroundModel {

    private String color;

    public String getColor() {
        return color;
    }
}
