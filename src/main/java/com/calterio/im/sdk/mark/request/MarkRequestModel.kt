/*
 * A request that sends color marks for a user under the "user.colormark" event. The payload nests
 * c_uid, ota_id and an array of mark strings inside a user object, which is created eagerly.
 */
package com.calterio.im.sdk.mark.request

import com.calterio.im.common.net.BaseImRequestModel

class MarkRequestModel(dataModel : MarkRequestDataModel) : BaseImRequestModel<MarkRequestModel.MarkRequestDataModel>(dataModel) {

    /**
     * request event
     */
    override fun getRequestEvent(): String {
        return "user.colormark"
    }

    class MarkRequestDataModel {
        var user =User()

        class User {
            var c_uid: String? = null
            var ota_id: String? = null
            // Defaults to an empty array, so the marks field is never null unless a caller assigns
            // null.
            var colormarks = arrayOf<String>()
        }
    }
}
