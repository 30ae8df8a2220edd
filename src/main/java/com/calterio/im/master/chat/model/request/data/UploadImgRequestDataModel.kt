package com.calterio.im.master.chat.model.request.data

import com.calterio.im.master.chat.model.request.data.common.PtypeRequestDataModel
import com.calterio.im.master.chat.model.request.data.common.RoleRequestDataModel
import java.io.Serializable

/**
 * Body of the image message that ImMutipartRequest uploads ("message.post", type 2, content.image_file naming the
 * file part).
 */
class UploadImgRequestDataModel : Serializable {
    var role = RoleRequestDataModel()
    var message = IMCommonRequestDataModel.Message()
    var ptype = PtypeRequestDataModel()
}
