/*
 * Callback that hands one chat message model to its implementer.
 */
package com.calterio.im.sdk.listener;

import com.calterio.im.master.chat.model.message.base.BaseMessageItemModel;

/**
 * 举报
 */

public interface OnReportMenuClickListener {
    void onReportMenuClick(BaseMessageItemModel model);
}
