/*
 * Probes once whether the Google home page can be reached and keeps the result in
 * isGoogleConnectAble, together with the screen width passed to init. Only the first init call
 * runs the probe and stores the width. The probe runs on an AsyncTask, so the flag stays false
 * until the background connect succeeds.
 */
package com.calterio.im.sdk.util;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * google 连通性判定工具类
 */

public class MapSDK {

	private static boolean hasInited = false;
	private static int screenWidth;
	public static boolean isGoogleConnectAble = false;


	private static class NetPing extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				URL url = new URL(
						"https://www.google.com");
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setConnectTimeout(3000);
				urlc.connect();
				isGoogleConnectAble = true;
			} catch (Exception e) {
				isGoogleConnectAble = false;
				e.printStackTrace();
			}
			return "";
		}
	}

	public static void checkGoogleConnectAble() {
		new NetPing().execute();
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void init(int screenWidth) {
		if (!hasInited) {
			checkGoogleConnectAble();
			hasInited = true;
			MapSDK.screenWidth = screenWidth;
		}
	}
}
