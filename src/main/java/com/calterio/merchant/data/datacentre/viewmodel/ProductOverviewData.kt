/*
 * Mutable holder for the product overview response, which is null until a result is stored.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.DataCentreProductOverviewModelRes

class ProductOverviewData {
    var productOverviewList: DataCentreProductOverviewModelRes? = null

}
