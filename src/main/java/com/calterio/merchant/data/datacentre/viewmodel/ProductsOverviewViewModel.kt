/*
 * Product overview row whose body starts as an empty holder rather than the base null, with type
 * kept as an extra mutable field.
 */
package com.calterio.merchant.data.datacentre.viewmodel

import com.calterio.merchant.data.datacentre.ProductsOverview

class ProductsOverviewViewModel(var type: Int, position: Int, header: ProductsOverview) :
    ViewModel<ProductsOverview, ProductOverviewData>(position, header) {
    /**
     * 接口保存数据源的地方
     */
    override var body: ProductOverviewData? = ProductOverviewData()
}
