/*
 * Carries image URLs and the index to select first; the class offers getters only, with no
 * setters.
 */
package com.calterio.js.model.data.image;

import java.util.ArrayList;

public class JSImageShowModel {

    private ArrayList<String> imageUrls;
    private int defaultSelectedIndex;

    public int getDefaultSelectedIndex() {
        return defaultSelectedIndex;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }
}
