/*
 * Holds the shared Intent extra keys and broadcast actions. PushMessageHandler writes the message
 * fields under these keys, and PushActivity reads the payload key back from tap intents.
 * need_click_event and push_channel are set only on intents built for locally posted
 * notifications.
 */
package com.calterio.push;

public abstract class MfwReceiverBundle {
    public static final String BUNDLE_PUSH_PAYLOAD = "payload";
    public static final String BUNDLE_PUSH_URL = "url";
    public static final String BUNDLE_PUSH_URL_JUMP = "url_jump";
    public static final String BUNDLE_PUSH_TITLE = "title";
    public static final String BUNDLE_PUSH_MSG_ID = "msg_id";

    public static final String BUNDLE_PUSH_SOURCE = "source";
    public static final String BUNDLE_PUSH_SOURCE_DATA = "source_data";

    public static final String BUNDLE_PUSH_ITEM_TYPE = "item_type";
    public static final String BUNDLE_PUSH_ITEM_ID = "item_id";
    public static final String ACTION_TO_DELETE = "com.calterio.merchant.delete";
    public static final String ACTION_TO_OPENX = "com.calterio.merchant.openx";


    public static final String BUNDLE_PUSH_NEED_CLICK_EVENT = "need_click_event";
    public static final String BUNDLE_PUSH_CHANNEL = "push_channel";

}
