package com.calterio.core.eventsdk;

import java.util.ArrayList;

/**
 * The registered attributes of one page: its class, its page name, its uri path and the page
 * params it must and may carry.
 */
public class PageAttributeModel {
    private final String pageClassName;
    private final String pageName;
    private final String pageUri;
    private final ArrayList<String> requiredList;
    private final ArrayList<String> optionalList;

    /**
     * The lists are stored as given, not copied, so the caller's later changes show through the
     * getters. Null is not checked.
     */
    public PageAttributeModel(String pageClassName, String pageName, String pageUri,
                              ArrayList<String> requiredList, ArrayList<String> optionalList) {
        this.pageClassName = pageClassName;
        this.pageName = pageName;
        this.pageUri = pageUri;
        this.requiredList = requiredList;
        this.optionalList = optionalList;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageUri() {
        return pageUri;
    }

    public ArrayList<String> getRequiredList() {
        return requiredList;
    }

    public ArrayList<String> getOptionalList() {
        return optionalList;
    }
}
