/*
 * Wraps a single channel string, read through its getter with no setter.
 */
package com.calterio.js.model.data.share;

/**
 * Description：shareContentToChannel
 */
public class JSShare2Channel {
    private String channel;

    public String getChannel() {
        return channel;
    }
}
