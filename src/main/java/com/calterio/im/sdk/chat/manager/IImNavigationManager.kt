/*
 * Contract for the chat navigation bar: chat type, title, right text, a nullable level with line
 * type, three Int visibilities and a callback.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.sdk.chat.manager.impl.ImNavigationManager

interface IImNavigationManager : IImManager {
    fun setChatType(type: Int)
    fun setTitle(title: String)
    fun setRightText(rightText: String)
    fun setLevel(level: String?, linetype: Int)
    fun setLevelVisiable(visibility: Int)
    fun setRightTextVisiable(visibility: Int)
    fun setRightIVVisiable(visibility: Int)
    fun setCallback(callback: ImNavigationManager.Callback)
}
