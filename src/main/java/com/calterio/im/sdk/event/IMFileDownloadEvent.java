/*
 * Carries one FileMessageModel. The reference is fixed at construction, has no setter, and is
 * returned as stored by getFileMessageModel.
 */
package com.calterio.im.sdk.event;

import com.calterio.im.master.chat.model.message.FileMessageModel;

public class IMFileDownloadEvent {
    private FileMessageModel fileMessageModel;

    public IMFileDownloadEvent(FileMessageModel fileMessageModel) {
        this.fileMessageModel = fileMessageModel;
    }

    public FileMessageModel getFileMessageModel() {
        return fileMessageModel;
    }
}
