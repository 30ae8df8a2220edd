/*
 * Holds a page name in a public field, null until assigned.
 */
package com.calterio.js.model.data.ui;

public class JSPageMetaModel {
    public String pageName;
}
