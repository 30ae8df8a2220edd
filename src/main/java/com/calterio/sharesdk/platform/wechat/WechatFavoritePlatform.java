/*
 * Reuses WechatPlatform's execute and send unchanged. It overrides only the name, the id 37 that
 * WXEntryActivity reports, and the WeChat scene of the request.
 */
package com.calterio.sharesdk.platform.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Saves the share in the WeChat favourites.
 */
public class WechatFavoritePlatform extends WechatPlatform {

    public WechatFavoritePlatform(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "WechatFavorite";
    }

    @Override
    protected int getId() {
        return 37;
    }

    @Override
    protected int getScene() {
        return SendMessageToWX.Req.WXSceneFavorite;
    }
}
