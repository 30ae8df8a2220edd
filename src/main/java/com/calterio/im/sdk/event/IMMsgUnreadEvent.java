/*
 * Holds two unread counts, b_unread and c_unread, which cannot change after construction.
 */
package com.calterio.im.sdk.event;

public class IMMsgUnreadEvent {
    private int b_unread;
    private int c_unread;

    /**
     * The c count comes first, the reverse of the field order, so callers must not swap the two
     * ints.
     */
    public IMMsgUnreadEvent(int c_unread, int b_unread) {
        this.c_unread = c_unread;
        this.b_unread = b_unread;
    }

    public int getB_unread() {
        return b_unread;
    }

    public int getC_unread() {
        return c_unread;
    }


}
