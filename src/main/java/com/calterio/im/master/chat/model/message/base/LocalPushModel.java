package com.calterio.im.master.chat.model.message.base;

import java.io.Serializable;

/**
 * The local notification of a message: its title and text, the link it opens (the chat), and the notification id
 * (PollingMessagerCenter sets it from the sender, so one sender's messages share one notification).
 */
public class LocalPushModel implements Serializable {
    public String url;
    public String title;
    public String content;
    /**
     * A newer message from the same sender reuses this id, so it replaces that sender's
     * notification instead of adding one.
     */
    public int notificationId;
}
