/*
 * Adds no fields to BaseMessageItemModel, so the class itself is the whole distinction.
 */
package com.calterio.im.master.chat.model.message

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

class UnsupportMessageModel : BaseMessageItemModel()
