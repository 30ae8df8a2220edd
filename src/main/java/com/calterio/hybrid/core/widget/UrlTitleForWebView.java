package com.calterio.hybrid.core.widget;

/**
 * A web page's first URL and title (as opened) and its current ones (as navigated).
 */
public class UrlTitleForWebView {
    /**
     * Each field is null until set. The setters accept any value, so keeping url and title as
     * first opened is up to the caller.
     */
    private String url;
    private String curUrl;
    private String title;
    private String curTitle;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurUrl() {
        return curUrl;
    }

    public void setCurUrl(String curUrl) {
        this.curUrl = curUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCurTitle() {
        return curTitle;
    }

    public void setCurTitle(String curTitle) {
        this.curTitle = curTitle;
    }
}
