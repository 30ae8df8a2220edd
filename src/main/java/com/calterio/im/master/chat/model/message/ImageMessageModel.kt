/*
 * Image message that adds an image_file string to the fields of BaseImageMessageModel.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseImageMessageModel

class ImageMessageModel : BaseImageMessageModel() {
    var image_file: String? = null
}
