/*
 * Builds the app's user-agent string by appending app, SDK, channel and version tokens to a base
 * agent. That base is either the JVM's http.agent property or a caller-supplied WebView agent.
 */
package com.calterio.core.utils;

import android.text.TextUtils;

import com.calterio.core.login.LoginCommon;

public class UniUA {

    /**
     * 获取UA
     */
    public static String getUA() {
        // The system property can be null, and createUA then starts from an empty string.
        String userAgent = System.getProperty("http.agent");
        String uaPrefix = createUA(userAgent);
        return uaPrefix;
    }


    public static String getWebUA(String userAgent) {
        String extraUserAgentPrefix = "";
        // Null or empty input falls back to the system agent, so the app tokens are always
        // present.
        if (TextUtils.isEmpty(userAgent)) {
            extraUserAgentPrefix = getUA();
        } else {
            extraUserAgentPrefix = createUA(userAgent);
        }
        return extraUserAgentPrefix;
    }

    private static String createUA(String userAgent) {
        // Each token is prefixed with a space. A base of "Dalvik/2.1.0" becomes "Dalvik/2.1.0
        // mfwappcode/…", while an empty base yields a leading space.
        StringBuilder result = new StringBuilder(userAgent == null ? "" : userAgent);
        result.append(" mfwappcode/").append(LoginCommon.getAppPackageName());
        result.append(" mfwappver/").append(LoginCommon.AppVerName);
        result.append(" mfwversioncode/").append(LoginCommon.AppVerCode);
        result.append(" mfwsdk/").append("20140507");
        result.append(" channel/").append(LoginCommon.Channel);
        result.append(" mfwjssdk/").append("1.1");
        result.append(" mfwappjsapi/").append("2.9");
        result.append(" mfwappdevver/").append(LoginCommon.devVersion);
        return result.toString();
    }
}
