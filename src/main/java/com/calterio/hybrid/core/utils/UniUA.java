/*
 * Builds user agent strings by appending fixed tokens that identify the app, its version, channel
 * and SDK levels to a base agent; a null base becomes empty.
 */
package com.calterio.hybrid.core.utils;

import android.text.TextUtils;

import com.calterio.core.login.LoginCommon;

public class UniUA {

	private static String createUA(String str) {
		if (str == null) {
			str = "";
		}
		StringBuilder sb = new StringBuilder(str);
		sb.append(" mfwappcode/").append(LoginCommon.getAppPackageName())
				.append(" mfwappver/").append(LoginCommon.AppVerName)
				.append(" mfwversioncode/").append(LoginCommon.AppVerCode)
				.append(" mfwsdk/").append("20140507")
				.append(" channel/").append(LoginCommon.Channel)
				.append(" mfwjssdk/").append("1.1")
				.append(" mfwappjsapi/").append("2.9")
				.append(" mfwappdevver/").append(LoginCommon.devVersion)
				.append(" mfwhybridsdk/").append("1.0.0");
		return sb.toString();
	}

	public static String getUA() {
		return createUA(System.getProperty("http.agent"));
	}

	/**
	 * An empty or null base falls back to the JVM's http.agent property.
	 */
	public static String getWebUA(String source) {
		return TextUtils.isEmpty(source) ? getUA() : createUA(source);
	}
}
