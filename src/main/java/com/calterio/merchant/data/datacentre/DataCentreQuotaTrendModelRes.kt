/*
 * Response wrapper holding the list of quota trends returned by a request.
 */
package com.calterio.merchant.data.datacentre

data class DataCentreQuotaTrendModelRes(val trends: ArrayList<QuotaTrend>)
