/*
 * Keeps an in-memory list of every IMFileTableModel row and uses it to mark file messages as
 * downloaded. manage loads the rows through DbUtils, then purges entries whose path contains
 * "travelguide" from the list, the database and the disk. After that, checkFileIsDownloaded only
 * sees the surviving rows. manage must run first, because the list starts out null.
 */
package com.calterio.im.sdk.chat.manager.impl

import com.calterio.im.master.chat.model.message.FileMessageModel
import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel
import com.calterio.im.sdk.chat.manager.IImFileManager
import com.calterio.im.sdk.tablemodel.IMFileTableModel

import database.DbUtils

import java.io.File

class ImFileManager : IImFileManager {

    override fun manage() {
        mDownloadFileList = DbUtils.queryAll(IMFileTableModel::class.java)
        clearGarbageFiles()
    }

    private var mDownloadFileList: ArrayList<IMFileTableModel>? = null

    override fun checkFileIsDownloaded(itemModels: List<BaseMessageItemModel>) {
        mDownloadFileList?.isEmpty()
        for (message in itemModels) {
            // For each message of type 9, the first stored row with the same key sets the
            // message's status text and local path. Messages with no match keep their current
            // values.
            if (message.type == 9) {
                val fileMessage = message as FileMessageModel
                for (it in mDownloadFileList!!) {
                    if (fileMessage.key == it.key) {
                        fileMessage.status = "已下载"
                        fileMessage.path = it.path
                        break
                    }
                }
            }
        }

    }

    override fun clearGarbageFiles() {
        mDownloadFileList?.apply {
            // removal goes through the iterator so the loop can keep going
            val iterator = iterator()
            while (iterator.hasNext()) {
                val file = iterator.next()
                file.path?.let {
                    if (it.contains("travelguide")) {
                        iterator.remove()
                        // The list entry, the database row (matched by its id) and the file on
                        // disk are all removed for the same record.
                        DbUtils.deleteBy(IMFileTableModel::class.java, "id", file.id.toString())
                        val tempFile = File(file.path)
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                    }
                }
            }
        }
    }
}
