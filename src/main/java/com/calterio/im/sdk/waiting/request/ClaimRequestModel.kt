/*
 * Wraps a user id in the payload handed to the base request model and names its request event
 * connection.join.
 */
package com.calterio.im.sdk.waiting.request

import com.calterio.im.common.net.BaseImRequestModel

class ClaimRequestModel(dataModel: ClaimRequestDataModel): BaseImRequestModel<ClaimRequestModel.ClaimRequestDataModel>(dataModel) {
    class ClaimRequestDataModel {
        var user = User()
        class User(){
            var uid:String? = null
        }
    }

    override fun getRequestEvent():String {
        return "connection.join"
    }
}
