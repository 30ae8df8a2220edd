package com.calterio.im.master.chat.model.response

import com.calterio.im.master.chat.model.IMMessageItemModel

/**
 * Starts as a new IMMessageItemModel, so message is never null after construction.
 */
class UploadImgResponseModel {
    var message: IMMessageItemModel = IMMessageItemModel()
}
