/*
 * Holds ownerMddId as a public string field, null until something assigns it.
 */
package com.calterio.js.model.data.ui;

/**
 * Description：当前页面属于目的国id
 */
public class JSMddIdModel {
    public String ownerMddId;
}
