/*
 * Adds nothing to BaseShareMessageModel, so only the class type separates it.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseShareMessageModel

class VideoMessageModel : BaseShareMessageModel()
