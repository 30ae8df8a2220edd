/*
 * Requests the business tag list through app.business.tag.list with getMethod 0. QueryTagModel has
 * no fields, so the request supplies no values of its own.
 */
package com.calterio.im.sdk.tag.request

import com.calterio.im.common.net.BaseImRequestModel

class QueryMyTagRequestModel(data:QueryTagModel) : BaseImRequestModel<QueryMyTagRequestModel.QueryTagModel>(data) {
    override fun getMethod(): Int {
        return 0
    }

    override fun getRequestEvent(): String {
        return "app.business.tag.list"
    }

    class QueryTagModel{

    }
}
