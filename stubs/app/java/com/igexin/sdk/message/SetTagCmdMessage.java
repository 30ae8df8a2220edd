/*
 * GeTui push SDK stand-in (see com.igexin.sdk.PushManager): NOT GeTui's code. The result of setting tags (command
 * 10009); the app sets none, so the stand-in makes none.
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
