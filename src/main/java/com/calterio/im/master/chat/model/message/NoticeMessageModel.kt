/*
 * Adds no fields, so the class type alone identifies this message kind.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

class NoticeMessageModel : BaseMessageItemModel()
