package com.calterio.im.master.chat.model.message.base

import com.calterio.im.master.chat.model.message.ImageInfoModel

/**
 * des：带图片的消息基类
 */
open class BaseImageMessageModel : BaseMessageItemModel() {
    // 图片的消息体
    var image: ImageInfoModel = ImageInfoModel()
}
