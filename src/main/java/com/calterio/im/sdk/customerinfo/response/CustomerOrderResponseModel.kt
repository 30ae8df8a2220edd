/*
 * Holds an order-list result: a list of Order entries, empty by default, each with ids, display
 * texts, a status code and a total price.
 */
package com.calterio.im.sdk.customerinfo.response

class CustomerOrderResponseModel {
    var order : List<Order> = ArrayList()

    class Order{
        var order_detail_url : String? = null
        var order_digest : String? = null
        var order_id : String? = null
        var order_status : Int = 0
        var order_status_color : String? = null
        var order_status_name : String? = null
        var order_title : String? = null
        var total_price : Float = 0f
    }
}
