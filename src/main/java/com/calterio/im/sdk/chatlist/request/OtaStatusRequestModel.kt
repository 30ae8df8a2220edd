package com.calterio.im.sdk.chatlist.request

import com.calterio.im.common.net.BaseImRequestModel

/**
 * Asks for the shop's service status on the messages tab ("b.connect"): whether it takes guests, the waiting-list
 * flags and the title (OtaStatusResponseModel).
 */
class OtaStatusRequestModel(dataModel: OtaStatusRequestDataModel) :
    BaseImRequestModel<OtaStatusRequestModel.OtaStatusRequestDataModel>(dataModel) {

    override fun getRequestEvent(): String {
        return "b.connect"
    }

    class OtaStatusRequestDataModel {
        var user = User()

        class User {
            var _c: String? = null
        }
    }
}
