/*
 * Wraps a nullable list of the same panel entries that HomeModelRes holds.
 */
package com.calterio.merchant.data.home

data class PanelDataModel(val dataPanel:List<PanelDataItemModel>?)
