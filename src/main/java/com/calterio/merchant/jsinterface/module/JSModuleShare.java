/*
 * Lets web content open the share panel, ask whether a channel is supported and share to a
 * channel, all through the MfwWebView given at construction. Panel and share requests are posted
 * to the webview and run later, while the capability check answers synchronously from ShareUtils.
 */
package com.calterio.merchant.jsinterface.module;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.merchant.jsinterface.datamodel.share.JSShare2ChannelModel;
import com.calterio.merchant.share.ShareUtils;
import com.calterio.merchant.web.MfwWebView;

@JSModuleAnnotation(name = "share")
public class JSModuleShare extends JSBaseModule {

    /**
     * Contract of the two share actions: opening the panel and sharing to a named channel.
     */
    public interface JSModuleShareListener {

        void showSharePanel();

        void share2Channel(String channel);
    }

    private MfwWebView listener;

    public JSModuleShare(MfwWebView listener) {
        this.listener = listener;
    }

    @JSCallbackTypeAnnotation("none")
    public void showSharePanel() {
        // With a null webview the request is ignored.
        if (listener != null) {
            listener.post(new Runnable() {
                @Override
                public void run() {
                    listener.showSharePanel();
                }
            });
        }
    }

    @JSCallbackTypeAnnotation("none")
    public String canShare2Channel(JSShare2ChannelModel data) {
        if (data != null && !TextUtils.isEmpty(data.getChannel())) {
            JsonObject strJson = new JsonObject();
            // A channel counts as shareable only when ShareUtils.getPlatformId returns something
            // other than -1, giving {"can":1}; a -1 gives {"can":0}.
            strJson.addProperty("can", ShareUtils.getPlatformId(data.getChannel()) != -1 ? 1 : 0);
            return strJson.toString();
        }
        // A null payload or a null or empty channel returns null rather than a can-0 object.
        return null;
    }

    @JSCallbackTypeAnnotation("none")
    public void share2Channel(final JSShare2ChannelModel data) {
        // The channel is checked before posting, so the posted Runnable reads it without another
        // check.
        if (data != null && !TextUtils.isEmpty(data.getChannel()) && listener != null) {
            listener.post(new Runnable() {
                @Override
                public void run() {
                    listener.share2Channel(data.getChannel());
                }
            });
        }
    }
}
