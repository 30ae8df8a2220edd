/*
 * Wraps an image or video upload payload under message.post, with getMethod returning 1;
 * getRequestEvent is given explicit public visibility here.
 */
package com.calterio.im.master.chat.model.request

import com.calterio.im.common.net.BaseImRequestModel
import com.calterio.im.master.chat.model.request.data.UploadImgRequestDataModel

/**
 * des：上传图片/视频，发送图片消息
 */
class UploadImgRequestModel(data: UploadImgRequestDataModel) : BaseImRequestModel<UploadImgRequestDataModel>(data) {
    override fun getMethod(): Int {
        return 1
    }

    public override fun getRequestEvent(): String {
        return "message.post"
    }

}
