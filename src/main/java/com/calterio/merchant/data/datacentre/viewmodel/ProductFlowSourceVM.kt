/*
 * Row model pairing a ProductsPVSource header with a DataCentreProductSourceModelRes body, which
 * stays null until assigned.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.DataCentreProductSourceModelRes
import com.calterio.merchant.data.datacentre.ProductsPVSource

class ProductFlowSourceVM(position: Int, header: ProductsPVSource) :
    ViewModel<ProductsPVSource, DataCentreProductSourceModelRes>(position, header) {

}
