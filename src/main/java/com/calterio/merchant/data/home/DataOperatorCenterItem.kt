/*
 * Groups panels under one title; the panel list itself is non-null.
 */
package com.calterio.merchant.data.home

data class DataOperatorCenterItem(val title:String,
                                  val panels:List<DataOperatorPanelItem>)
