/*
 * One staff row with a user id, display name and performance text.
 */
package com.calterio.merchant.data.datacentre

data class DataCentreStaffOverview(val uid: String, val name: String, val performance: String)
