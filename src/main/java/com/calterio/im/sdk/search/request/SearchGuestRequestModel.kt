/*
 * Wraps the search text as search.content for the app.ota.search event. getMethod is not
 * overridden here, so the base class value applies.
 */
package com.calterio.im.sdk.search.request

import com.calterio.im.common.net.BaseImRequestModel

class SearchGuestRequestModel(dataModel: SearchDataModel):BaseImRequestModel<SearchGuestRequestModel.SearchDataModel>(dataModel) {
    override fun getRequestEvent(): String {
        return "app.ota.search"
    }

    class SearchDataModel{
        var search = Search()
    }

    class Search{
        var content:String? = null
    }
}
