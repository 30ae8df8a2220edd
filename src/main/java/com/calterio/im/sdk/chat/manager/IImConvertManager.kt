/*
 * Contract for a manager that takes a chat config and a callback, then shows or hides its convert
 * view.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.sdk.chat.manager.impl.ImConverManager

interface IImConvertManager : IImManager {
    fun setConfig(config: ChatConfigModel)
    fun setCallback(callback: ImConverManager.Callback)
    fun showConvertView()
    fun hideConvertView()
}
