/*
 * Launch builder bound to IMChatActivity that inherits all of its behaviour from
 * ChatLaunchHelper.Builder.
 */
package com.calterio.im.sdk.util;

import com.calterio.im.master.chat.util.ChatLaunchHelper;
import com.calterio.im.sdk.activity.IMChatActivity;

public class IMChatLaunchHelper extends ChatLaunchHelper {

    public static class Builder extends ChatLaunchHelper.Builder<IMChatActivity> {
    }
}
