package com.calterio.sharesdk.platform;

import com.calterio.sharesdk.ShareListener;

/**
 * The one home of the listener of the share in progress; the handler activities read it when they
 * start and clear it once they have reported.
 */
public class ShareCallbacks {

    /**
     * One slot only: a new share's listener replaces the earlier one.
     */
    private static ShareListener listener;

    /**
     * Same as setListener; both simply overwrite.
     */
    public static void register(ShareListener shareListener) {
        listener = shareListener;
    }

    public static void setListener(ShareListener shareListener) {
        listener = shareListener;
    }

    public static ShareListener getListener() {
        return listener;
    }
}
