/*
 * isHidden is true only when the int field equals 1; the default 0 gives false.
 */
package com.calterio.js.model.data.ui;

public class JSHiddenModel {

    private int hidden;

    public boolean isHidden() {
        return hidden == 1;
    }

}
