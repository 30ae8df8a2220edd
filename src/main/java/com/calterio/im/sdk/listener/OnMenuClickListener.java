/*
 * Callback that hands one UserInfoResponseModel.Menu entry to its implementer.
 */
package com.calterio.im.sdk.listener;

import com.calterio.im.master.chat.model.response.UserInfoResponseModel;

public interface OnMenuClickListener {
    void onMenuClick(UserInfoResponseModel.Menu menu);
}
