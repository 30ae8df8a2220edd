/*
 * Holds a uid, an int type and an open flag as public fields that the constructor sets.
 */
package com.calterio.im.sdk.event;

public class IMActivityEvent {
    public String uid;
    public int type;
    public boolean open;

    public IMActivityEvent(String uid,int type, boolean open) {
        this.uid = uid;
        this.type = type;
        this.open = open;
    }
}
