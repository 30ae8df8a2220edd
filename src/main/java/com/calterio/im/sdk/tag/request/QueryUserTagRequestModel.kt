/*
 * Requests one user's tags through app.user.tag.list with getMethod 0, nesting c_uid and ota_id
 * under the tag field of UserTag.
 */
package com.calterio.im.sdk.tag.request

import com.calterio.im.common.net.BaseImRequestModel

class QueryUserTagRequestModel(data: UserTag) : BaseImRequestModel<QueryUserTagRequestModel.UserTag>(data) {
    override fun getMethod(): Int {
        return 0
    }

    override fun getRequestEvent(): String {
        return "app.user.tag.list"
    }

    class  UserTag{
        /**
         * Preset to an empty Tag, so both ids stay null until the caller sets them.
         */
        var tag:Tag = Tag()
    }

    class Tag{
        var c_uid:String? = null
        var ota_id:String? = null
    }
}
