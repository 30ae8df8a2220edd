/*
 * Contract for chat file housekeeping: clear garbage files and check download state per message.
 */
package com.calterio.im.sdk.chat.manager

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel

interface IImFileManager : IImManager {
    fun clearGarbageFiles()
    fun checkFileIsDownloaded(messages: List<BaseMessageItemModel>)
}
