/*
 * GeTui push SDK stand-in (see com.igexin.sdk.PushManager): NOT GeTui's code. A command's result; the stand-in runs
 * no commands, so it makes none.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private int action;

    public int getAction() {
        return action;
    }
}
