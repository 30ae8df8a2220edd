/*
 * Wraps one image URL string, exposed by a getter only.
 */
package com.calterio.js.model.data.share;

public class JSShareImage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
