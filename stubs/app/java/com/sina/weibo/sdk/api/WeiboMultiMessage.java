/*
 * Weibo SDK 4.x stand-in (that API is not served; Weibo share and sign-in are not rebuilt): NOT
 * Weibo's code, only the members the app calls. See WbSdk.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
