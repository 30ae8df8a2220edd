/*
 * Contract shared by outer holders and inner message parts: initView wires views once, and
 * bindData fills them for each item.
 */
package com.calterio.im.sdk.chat.message.base

import android.view.View

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

interface IMessageVH<Model : BaseMessageItemModel> {
    fun bindData(data: Model, position: Int, configModel: ChatConfigModel?)
    fun initView(view: View)
}
