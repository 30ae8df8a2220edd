/*
 * Response holder whose optional user carries int flags that default to 0, plus an optional title.
 */
package com.calterio.im.sdk.chatlist.response

class OtaStatusResponseModel {
    var user: User? = null

    class User {
        var is_stop_service: Int = 0
        //是否显示过多订单等待提示
        var have_waiting_customer: Int = 0
        //是否显示是否排队提示
        var is_show_waiting_list: Int = 0
        var title: String? = null
    }
}
