/*
 * Gson maps the snake_case keys operating_centers and data_panels onto operatingCenters and
 * dataPanel, while announcement and message keep their own names.
 */
package com.calterio.merchant.data.home

import com.google.gson.annotations.SerializedName

class HomeModelRes(
    val announcement: Announcement,
    val message: Message,
    @SerializedName("operating_centers")
    val operatingCenters:List<DataOperatorCenterItem>,
    @SerializedName("data_panels")
    val dataPanel:List<PanelDataItemModel>)
