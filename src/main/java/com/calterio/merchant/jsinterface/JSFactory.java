/*
 * Builds javascript: URL strings for a WebView to run. Each script wraps its work in try/catch so
 * a page-side error stays inside the script. Text arguments pass through escapeJsString before
 * they are placed inside single-quoted JS literals. Callback ids, hookers and data are routed to
 * the page's handleCallback entry point.
 */
package com.calterio.merchant.jsinterface;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewLeaveHookerModel;

public class JSFactory {
    /**
     * 离开网页时的检查脚本
     */
    public static String createLeavePageHookerJS(JSWebViewLeaveHookerModel jsModel) {
        // The hooker branch needs a non-null model with both a callback id and a hooker that are
        // non-empty. Otherwise the page's own leave-check function supplies the result.
        boolean existJsHooker = jsModel != null
                && !TextUtils.isEmpty(jsModel.getCallBackId())
                && !TextUtils.isEmpty(jsModel.getHooker());
        // json starts as an empty string, so if the try body throws, the bridge call still runs
        // with ''. Both JsInterface receivers treat empty input as permission to leave.
        StringBuilder jsSb = new StringBuilder()
                .append("javascript:var json = '';")
                .append("try{")
                .append("    json = ");
        if (existJsHooker) {
            // With callback id c1 and hooker h this emits handleCallback('c1','h','{}'), always
            // passing an empty object string as data.
            jsSb.append("MFWAPP.Calabash.core.handleCallback('")
                    .append(escapeJsString(jsModel.getCallBackId()))
                    .append("',")
                    .append("'")
                    .append(escapeJsString(jsModel.getHooker()))
                    .append("',")
                    .append("'{}")
                    .append("');");
        } else {
            jsSb.append("mfw_common_browser_func_can_leave_page();");
        }
        // The bridge call sits after the catch, so it runs whether or not the hooker threw.
        jsSb.append("} catch(error){console.log(error)} ");

        // 有 hooker 时结果交给 backHookerCallback，否则交给 onBackCheck
        if (existJsHooker) {
            jsSb.append("window.android.backHookerCallback(json)");
        } else {
            jsSb.append("window.android.onBackCheck(json)");
        }
        return jsSb.toString();
    }

    /**
     * 登录成功后回调js
     */
    public static String createLoginCallbackJS(String jsLoginCallback) {
        // jsLoginCallback is inserted without escaping and called with no arguments, so it must be
        // a callable JS expression. For example, onLogin yields javascript:try{onLogin();}
        // catch(error){}.
        StringBuilder jsSb = new StringBuilder()
                .append("javascript:")
                .append("try{")
                .append(jsLoginCallback)
                .append("();")
                .append("} catch(error){} ");
        return jsSb.toString();
    }

    public static String createShowTipCallbackJS(String callbackId, String hook, int selectedIndex) {
        JsonObject json = new JsonObject();
        // For example, selectedIndex 2 gives the data {"clickedIndex":2}. After escaping, this
        // appears in the script as '{\"clickedIndex\":2}', which evaluates back to that JSON text.
        json.addProperty("clickedIndex", selectedIndex);
        return createJSSDKCallBackJS(callbackId, hook, json.toString());
    }

    /**
     * 以字符串参数调用指定的js函数
     */
    public static String createCommonCallbackJS(String callbackName, String params) {
        // callbackName is used verbatim as the function expression. A null or empty params value
        // becomes the empty string literal ''.
        StringBuilder jsSb = new StringBuilder()
                .append("javascript:")
                .append("try{")
                .append(callbackName)
                .append("('")
                .append(TextUtils.isEmpty(params) ? "" : escapeJsString(params))
                .append("');")
                .append("} catch(error){} ");
        return jsSb.toString();
    }

    /**
     * 网页内接口回调
     *
     * @param callbackId js sdk 回调id
     * @param hooker     回调hooker
     * @param data       附带数据
     */
    public static String createJSSDKCallBackJS(String callbackId, String hooker, String data) {
        // Data reaches handleCallback as a string literal, not an object. Null or empty data is
        // replaced by the unescaped literal '{}'.
        StringBuilder jsSb = new StringBuilder()
                .append("javascript:")
                .append("try{")
                .append("MFWAPP.Calabash.core.handleCallback('")
                .append(escapeJsString(callbackId))
                .append("',")
                .append("'")
                .append(escapeJsString(hooker))
                .append("',")
                .append("'")
                .append(TextUtils.isEmpty(data) ? "{}" : escapeJsString(data))
                .append("');")
                .append("} catch(error){} ");
        return jsSb.toString();
    }

    /**
     * 转义为 js 单引号字符串字面量的内容
     */
    private static String escapeJsString(String value) {
        // A null value becomes the four characters null, so it appears inside the quotes as the
        // string 'null', not the JS null value.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // The backslash is handled first, so the backslashes added for other characters
                // are not doubled again.
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                // A literal percent sign is written as a unicode escape, so loading the script as
                // a javascript: URL cannot read it as a URL percent-escape.
                case '%':
                    sb.append("\\u0025");
                    break;
                // Angle brackets are written as unicode escapes, so text like </script> never
                // appears literally in the generated code.
                case '<':
                    sb.append("\\u003c");
                    break;
                case '>':
                    sb.append("\\u003e");
                    break;
                // U+2028 and U+2029 end a line in older JavaScript string literals, so they are
                // written as escapes.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        String hex = Integer.toHexString(c);
                        sb.append("\\u00").append(hex.length() < 2 ? "0" : "").append(hex);
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
