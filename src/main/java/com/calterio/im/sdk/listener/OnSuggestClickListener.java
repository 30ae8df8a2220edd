/*
 * Callback that passes a single DataModel to its implementer.
 */
package com.calterio.im.sdk.listener;

import com.calterio.im.master.chat.model.message.DataModel;

public interface OnSuggestClickListener {
    void onSuggestClick(DataModel dataModel);
}
