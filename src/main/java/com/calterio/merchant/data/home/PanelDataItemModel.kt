/*
 * A data panel entry: Gson reads sub_title into subTitle, while amount and title keep their names.
 */
package com.calterio.merchant.data.home

import com.google.gson.annotations.SerializedName

data class PanelDataItemModel(val amount : String,
                              val title : String,
                              @SerializedName("sub_title")
                              val subTitle : String)
