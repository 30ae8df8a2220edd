/*
 * A request for the "goods.list" event whose payload nests one Goods filter under a goods field.
 * The numeric filter fields default to 0 and the string fields default to null, so callers set
 * only the fields they need.
 */
package com.calterio.im.sdk.product.request

import com.calterio.im.common.net.BaseImRequestModel

class QueryProductRequestModel(data: ProductModel) : BaseImRequestModel<QueryProductRequestModel.ProductModel>(data) {

    class ProductModel {
        var goods = Goods()
    }

    class Goods {
        var need_scope: Int = 0
        var mdd_id: String? = null
        var b_self: Int = 0
        var no: Int = 0
        var sales_id: String? = null
        var tag: String? = null
        var title: String? = null
    }

    override fun getRequestEvent(): String {
        return "goods.list"
    }
}
