/*
 * Turns a URL string into an Android Uri and dispatches it. A hierarchical URI whose last path
 * segment is sharejump.php has its integer type query parameter looked up in UrlJumpHelper.
 * Anything without a handler goes to the ImSdk UrlJump callback, if one is set. All parseUrl
 * overloads funnel into the five-argument form, which defaults isShare to false and data to null.
 */
package com.calterio.im.sdk.jump;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.core.login.LoginCommon;
import com.calterio.im.sdk.ImSdk;

import com.calterio.log.Logger;

/**
 * 跳转中转服务
 *
 */
public class UrlJump {

    public static boolean isJumpUrl(Uri uri) {
        // A URI with no path has a null last segment, which compares unequal here, so the result
        // is false.
        return "sharejump.php".equals(uri.getLastPathSegment());
    }

    /**
     * Returns def when num is null or not a decimal int: "2010" gives 2010, while "abc" or a
     * missing parameter gives def.
     */
    public static int parseInt(String num, int def) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
        }
        return def;
    }

    public static void parseUrl(Context context, String url, ClickTriggerModel trigger) {
        parseUrl(context, url, trigger, false);
    }

    public static void parseUrl(Context context, String url, ClickTriggerModel trigger, boolean isShare) {
        parseUrl(context, url, trigger, isShare, null);
    }

    public static void parseUrl(Context context, String url, ClickTriggerModel trigger, Object data) {
        parseUrl(context, url, trigger, false, data);
    }

    public static void parseUrl(Context context, String url, ClickTriggerModel trigger, boolean isShare, Object data) {
        if (TextUtils.isEmpty(url))
            return;

        if (LoginCommon.DEBUG)
            Logger.log("UrlJump", "parseUrl  = " + url);

        Uri cf = Uri.parse(url);

        // getQueryParameter throws on opaque URIs such as mailto:x, so these are dropped before
        // the type lookup below.
        if (cf.isOpaque())
            return;

        // A missing type parses as 0 (TYPE_MIXED), which has no handler, so such share links fall
        // through to the host callback.
        UrlJumpHelper.JumpAction action = UrlJumpHelper.findJumpAction(parseInt(cf.getQueryParameter("type"), 0));
        if (isJumpUrl(cf)) {
            try {

                if (action != null) {
                    action.jumpTo(context, cf, data, trigger);
                } else {
                    //默认跳转会通知客户
                    if (LoginCommon.DEBUG)
                        Logger.d("UrlJump", "当前程序不存在该页面 Url=" + cf);
                    if (ImSdk.getInstance().getUrlJump() !=null)
                    ImSdk.getInstance().getUrlJump().onJump(context, url, trigger);
                }
            } catch (Exception e) {
                // Exceptions from a handler, such as a non-numeric ptype or gtype, end the jump
                // and are printed only when LoginCommon.DEBUG is set.
                if (LoginCommon.DEBUG)
                    e.printStackTrace();
            }

        } else {
            if (!TextUtils.isEmpty(url)) {
                if (LoginCommon.DEBUG)
                    Logger.d("UrlJump", "该页面暂未支持配置 Url=" + cf);
                if (ImSdk.getInstance().getUrlJump() !=null)
                ImSdk.getInstance().getUrlJump().onJump(context, url, trigger);
            }

        }

    }
}
