/*
 * Contract for an unread manager: chat type, setIsB flag, callback and an on-demand count refresh.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.sdk.chat.manager.impl.ImUnreadManager

interface IImUnreadManager : IImManager{
    fun setChatType(type: Int)
    fun setIsB(isB: Boolean)
    fun updateUnreadCount()
    fun setCallback(callback: ImUnreadManager.Callback)
}
