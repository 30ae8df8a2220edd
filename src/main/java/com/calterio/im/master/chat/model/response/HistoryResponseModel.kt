package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.IMMessageItemModel

/**
 * Starts as an empty list, so an absent message field reads as no history, not null.
 */
class HistoryResponseModel {
    var message: List<IMMessageItemModel> = ArrayList()
}
