/*
 * Sends a user's tags with the app.tag.save event, pairing c_uid and ota_id with TagModel entries
 * borrowed from the user-tag query response.
 */
package com.calterio.im.sdk.tag.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.sdk.tag.response.QueryUserTagResponseModel

class AddTagRequsetModel(data: AddTagModel) :
    BaseImRequestModel<AddTagRequsetModel.AddTagModel>(data) {

    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "app.tag.save"
    }

    class AddTagModel{
        var c_uid:String? = null
        var ota_id:String? = null
        /**
         * Starts as an empty mutable list, so callers can append tags after building AddTagModel.
         */
        var tags: MutableList<QueryUserTagResponseModel.TagModel> = mutableListOf()
    }
}
