/*
 * Builds a user-agent string by appending app, version, channel and SDK tokens to a base agent. ua
 * uses the system's http.agent property as the base, while getWebUA uses the given web view agent
 * unless it is empty.
 */
package com.calterio.merchant

import com.calterio.core.login.LoginCommon

object UniUA {
    private fun createUA(webViewUserAgent: String?): String {
        // A null base becomes empty, so the result then begins with a space.
        val ua = StringBuilder(webViewUserAgent ?: "")
        ua.append(
            " mfwappcode/" + LoginCommon.getAppPackageName()  //应用code /程序包名
        )
            .append(" mfwappver/" + LoginCommon.AppVerName) // app版本名
            .append(" mfwversioncode/" + LoginCommon.AppVerCode) // app版本号
            .append(" mfwsdk/" + "20140507") // sdk日期
            .append(" channel/" + LoginCommon.Channel) // 渠道
            .append(" mfwjssdk/1.1")
            .append(" mfwappjsapi/1.5")
            .append(LoginCommon.devVersion)
        return ua.toString()
    }

    val ua: String?
        get() {
            return createUA(System.getProperty("http.agent"))
        }

    fun getWebUA(webViewUserAgent: String): String? {
        return if (webViewUserAgent.isEmpty()) {
            ua
        } else createUA(webViewUserAgent)
    }
}
