/*
 * A titled panel with icon and url, whose contents list may be null, so readers must check it
 * first.
 */
package com.calterio.merchant.data.home

data class DataOperatorPanelItem(val title:String,
                                 val icon:String,
                                 val url:String,
                                 val contents:List<DataOperatorPanelContentItem>?)
