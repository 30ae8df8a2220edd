/*
 * Reuses WechatPlatform's execute and send unchanged. It overrides only the name, the id 23 that
 * WXEntryActivity reports, and the WeChat scene of the request.
 */
package com.calterio.sharesdk.platform.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Shares to the WeChat moments timeline.
 */
public class WechatMomentsPlatform extends WechatPlatform {

    public WechatMomentsPlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "WechatMoments";
    }

    @Override
    protected int getId() {
        return 23;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }
}
