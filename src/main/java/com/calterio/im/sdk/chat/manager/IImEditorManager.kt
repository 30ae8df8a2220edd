/*
 * Contract for the chat input editor manager. It sets the chat identity, replaces or appends
 * editor text, hides soft input by window token, exposes a nullable keyboard view, and forwards
 * activity results and back presses. It also runs assistant functions from a ChatConfigModel.
 */
package com.calterio.im.sdk.chat.manager

import android.content.Intent
import android.os.IBinder

import com.calterio.core.eventsdk.ClickTriggerModel
import com.calterio.im.master.chat.model.config.ChatConfigModel
import com.calterio.im.sdk.chat.manager.impl.ImEditorManager
import com.calterio.keyboard.IMKeyboardView

interface IImEditorManager : IImManager {
    fun setChatInfo(cid: String?, trigger: ClickTriggerModel)
    fun setCallback(callback: ImEditorManager.Callback)
    fun setEditorContent(content: String)
    fun appendEditorContent(content: String)
    fun rollbackClick(text: String)
    fun hideSoftInput(token: IBinder)
    fun getKeyboardView(): IMKeyboardView?
    fun onEditorResult(requestCode: Int?, resultCode: Int?, data: Intent?)
    fun onBackPressed(): Boolean
    fun handleAssistantFunction(config: ChatConfigModel)
}
