/*
 * Contract for the chat menu manager: a nullable menu list, an Int visibility, a callback and
 * refresh.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.master.chat.model.response.UserInfoResponseModel
import com.calterio.im.sdk.chat.manager.impl.ImMenuManager

interface IImMenuManager : IImManager {
    fun setMenuList(menus: List<UserInfoResponseModel.Menu>?)
    fun setVisiable(visibility: Int)
    fun setCallback(callback: ImMenuManager.Callback)
    fun notifyDataSetChanged()
}
