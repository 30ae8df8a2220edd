/*
 * Holds the activity-info response: code, message, optional ota data, status and timestamp.
 */
package com.calterio.merchant.lightup.response

class LightUpStatusResModel {
    var rc: Int = 0
    var rm: String? = null
    var data: Data = Data()

    class Data {
        var ota: ResOtaModel? = null
        var status: Int = 0
        var timestamp: Long = 0
    }
}
