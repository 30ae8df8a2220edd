/*
 * Xiaomi MiPush SDK stand-in (see MiPushClient): NOT Xiaomi's code. A message's content.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
