package com.calterio.im.common.polling.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.common.polling.PollingModel
import com.calterio.im.common.polling.PollingTypeModel
import com.calterio.im.sdk.ImCommon

/**
 * One long poll ("req.polling") for the model on top of PollingManager's stack, sent to the polling endpoint with the
 * model's connection, role, user and message ids.
 */
class PollingRequestModel(model: PollingModel) : BaseImRequestModel<PollingTypeModel>(model.pollingTypeModel) {

    /**
     * Only the event name differs from the status requests; the body is the model's
     * PollingTypeModel.
     */
    override fun getRequestEvent(): String {
        return "polling"
    }

    /**
     * This is the same polling endpoint that PollingStatusRequestModel uses.
     */
    override fun getUrl(): String {
        return ImCommon.getIMPollingEventUrl()
    }
}
