/*
 * Removes a tag through app.tag.remove with getMethod 1, naming the tag only by the id nested
 * under the tag field.
 */
package com.calterio.im.sdk.tag.request

import com.calterio.im.common.net.BaseImRequestModel

class RemoveTagRequestModel(data:RemoveTagModel) : BaseImRequestModel<RemoveTagRequestModel.RemoveTagModel>(data) {


    override fun getMethod(): Int {
        return 1
    }

    override fun getRequestEvent(): String {
        return "app.tag.remove"
    }

    class RemoveTagModel{
        /**
         * Preset to an empty Tag whose id stays null until the caller sets it.
         */
        var tag:Tag = Tag()
    }

    class Tag{
        var id:String? = null
    }
}
