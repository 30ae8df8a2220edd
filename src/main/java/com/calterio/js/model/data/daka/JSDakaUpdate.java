/*
 * Holds a hasDaka int with only a getter, so it stays 0 unless set reflectively.
 */
package com.calterio.js.model.data.daka;

public class JSDakaUpdate {

    private int hasDaka;

    public int getHasDaka() {
        return hasDaka;
    }
}
