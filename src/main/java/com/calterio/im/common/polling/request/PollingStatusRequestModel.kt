package com.calterio.im.common.polling.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.common.polling.PollingModel
import com.calterio.im.common.polling.PollingTypeModel
import com.calterio.im.sdk.ImCommon

/**
 * Tells the polling endpoint that polling changed ("polling.type.change") or stopped ("polling.stop") for a model.
 */
class PollingStatusRequestModel(model: PollingModel, private val event: String) :
    BaseImRequestModel<PollingTypeModel>(model.pollingTypeModel) {

    /**
     * The event is whatever the caller passes, for example "polling.type.change" or
     * "polling.stop". It is not checked here.
     */
    override fun getRequestEvent(): String {
        return event
    }

    override fun getUrl(): String {
        return ImCommon.getIMPollingEventUrl()
    }
}
