/*
 * Declares what every push provider wrapper must do, plus shared string keys: the channel names
 * that PushChannelFactory matches after lowercasing, and the two message kinds, notification and
 * pass-through. The factory creates each implementation, and init then receives the Application.
 */
package com.calterio.push;

import android.app.Application;
import android.content.Context;

public interface IPushChannel {
	String LOG_TAG = "VivoPushChannel";
	String INITCODE = "-655000";

	String PUSH_NOTIFICATION = "notification";
	String PUSH_PASS_THROUGH = "pass_through";

	String PUSH_CHANNEL_HUAWEI = "huawei";
	String PUSH_CHANNEL_XIAOMI = "xiaomi";
	String PUSH_CHANNEL_OPPO = "oppo";
	String PUSH_CHANNEL_VIVO ="vivo";
	String PUSH_CHANNEL_MEIZU = "meizu";
	String PUSH_CHANNEL_JPUSH = "jpush";
	String PUSH_CHANNEL_UMENG = "umeng";
	String PUSH_CHANNEL_GETUI = "getui";
	String PUSH_CHANNEL_HONOR = "honor";

	void init(Application application);
	void turnOff(Context context);
	void turnOn(Context context);
	void deleteToken(Context context, String regRovider,boolean isRomSupport);
	String getChannelName();
}
