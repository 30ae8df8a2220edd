/*
 * Page-end payload whose isGoBack string JSModuleEvent.pageEnd parses as an integer flag.
 */
package com.calterio.merchant.jsinterface.datamodel.event;

public class JSEventPageEndModel {

    private String isGoBack;

    public String isGoBack() {
        return isGoBack;
    }

}
