package com.calterio.im.sdk.chatlist.request

import com.calterio.im.common.net.BaseImRequestModel

/**
 * Deletes a conversation of the user's own thread list ("app.delete.connect"), named by its thread.
 */
class OtaDeleteRequestModel(dataModel: OtaDeleteRequestDataModel) :
    BaseImRequestModel<OtaDeleteRequestModel.OtaDeleteRequestDataModel?>(dataModel) {

    override fun getRequestEvent(): String {
        return "app.delete.connect"
    }

    class OtaDeleteRequestDataModel {
        var thread_key: String? = null
        var thread_type: String? = null
    }
}
