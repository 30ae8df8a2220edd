/*
 * Maps a channel name to a new provider instance; the name is lowercased first, so "XiaoMi" and
 * "xiaomi" both give MiPushChannel.
 */
package com.calterio.push;

import android.text.TextUtils;

import com.calterio.push.getuipush.GeTuiPushChannel;
import com.calterio.push.honor.HonorPushChannel;
import com.calterio.push.huawei.HuaWeiPushChannel;
import com.calterio.push.mipush.MiPushChannel;
import com.calterio.push.oppo.OppoPushChannel;
import com.calterio.push.vivo.VivoPushChannel;

class PushChannelFactory {

    /**
     * Returns null only for a null or empty name; any other unmatched name, including meizu, jpush
     * and umeng from IPushChannel, yields GeTuiPushChannel. Every call creates a fresh instance.
     */
    static IPushChannel createPushChannel(String channel) {
        if (!TextUtils.isEmpty(channel)) {
            switch (channel.toLowerCase()) {
                case IPushChannel.PUSH_CHANNEL_XIAOMI:
                    return new MiPushChannel();
                case IPushChannel.PUSH_CHANNEL_OPPO:
                    return new OppoPushChannel();
                case IPushChannel.PUSH_CHANNEL_HUAWEI:
                    return new HuaWeiPushChannel();
                case IPushChannel.PUSH_CHANNEL_VIVO:
                    return new VivoPushChannel();
                case IPushChannel.PUSH_CHANNEL_GETUI:
                    return new GeTuiPushChannel();
                case IPushChannel.PUSH_CHANNEL_HONOR:
                    return new HonorPushChannel();
                default:
                    // a maker (Build.MANUFACTURER) without a push service of its own gets GeTui's
                    return new GeTuiPushChannel();
            }
        }
        return null;
    }
}
