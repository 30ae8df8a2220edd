/*
 * Action names and the URL extra key shared by IM local notification intents and their receiver.
 */
package com.calterio.merchant.localpush;

public interface ImPushConstant {
    interface ACTION {
        String CONTENT = "com.calterio.merchant.im.message";
        String DELETE = "com.calterio.merchant.im.message.delete";
    }

    interface PARAM {
        String URL = "notification_url";
    }
}
