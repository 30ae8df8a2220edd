/*
 * Holds the light-activity response: a code, a message and optional ota data.
 */
package com.calterio.merchant.lightup.response

class LightUpResModel {
    var rc: Int = 0
    var rm: String? = null
    var data: Data = Data()

    class Data {
        var ota: ResOtaModel? = null
    }
}
