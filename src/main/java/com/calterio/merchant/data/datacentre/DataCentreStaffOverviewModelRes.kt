/*
 * Response wrapper whose list field holds the DataCentreStaffOverview rows.
 */
package com.calterio.merchant.data.datacentre

data class DataCentreStaffOverviewModelRes(val list: ArrayList<DataCentreStaffOverview>)
