/*
 * Wraps the URL string of a page to open, exposed by a getter only.
 */
package com.calterio.js.model.data.ui;

public class JSOpenNewPageModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
