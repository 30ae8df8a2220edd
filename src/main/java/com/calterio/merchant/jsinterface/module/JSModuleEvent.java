/*
 * Bridges page events from web content to the hosting MfwWebView. Report calls through sendEvent
 * go straight to EventControllerKt, while the page lifecycle calls pageEnter, pageEnd and pageBack
 * are posted to the webview and run its matching hook later. getBasicAttributes lets the page read
 * the shared basic event map as a JSON string. The one webview given to the constructor supplies
 * the context, the trigger and the post queue for every call.
 */
package com.calterio.merchant.jsinterface.module;

import com.calterio.core.eventsdk.MfwEventFacade;
import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.core.login.LoginCommon;
import com.calterio.log.Logger;
import com.calterio.merchant.events.EventControllerKt;
import com.calterio.merchant.jsinterface.datamodel.event.JSEventPageEndModel;
import com.calterio.merchant.jsinterface.datamodel.event.JSEventPageEnterModel;
import com.calterio.merchant.jsinterface.datamodel.event.JSEventSendInfoModel;
import com.calterio.merchant.web.MfwWebView;

import org.json.JSONObject;

/**
 * JS Module for event communication
 */
@JSModuleAnnotation(
        name = "event"
)
public class JSModuleEvent extends JSBaseModule {

    private MfwWebView mfwWebView;

    public JSModuleEvent(MfwWebView mfwWebView) {
        this.mfwWebView = mfwWebView;
    }

    @JSCallbackTypeAnnotation("none")
    public String getBasicAttributes() {
        // Wraps the map from MfwEventFacade.getBasicMap() in an org.json JSONObject and returns
        // its string form synchronously.
        return new JSONObject(MfwEventFacade.getBasicMap()).toString();
    }

    /**
     * H5事件数据上报接口
     */
    @JSCallbackTypeAnnotation("none")
    public void sendEvent(JSEventSendInfoModel data) {
        // Drops the event silently when the payload, the webview's trigger or its context is
        // missing, since the send needs all three.
        if (data == null || mfwWebView.getTrigger() == null || mfwWebView.getContext() == null) {
            return;
        }
        // The trigger is cloned before setTriggerPoint so the page's trigger point is set on the
        // copy sent with this event; a null trigger point from the payload is passed on as is.
        EventControllerKt.sendH5Event(mfwWebView.getContext(), data.getAttributes(),
                mfwWebView.getTrigger().clone().setTriggerPoint(data.getTriggerPoint()));
    }

    @JSCallbackTypeAnnotation("none")
    public void pageEnter(final JSEventPageEnterModel data) {
        if (LoginCommon.DEBUG) {
            Logger.debug("JSModuleEvent", "pageEnter = " + (data != null ? data.getTriggerPoint() : "empty"));
        }
        // Posting runs the hook later from the webview's queue, outside this bridge call; a null
        // payload becomes an empty trigger point.
        mfwWebView.post(new Runnable() {
            @Override
            public void run() {
                mfwWebView.jsPageEnterHook(data != null ? data.getTriggerPoint() : "");
            }
        });
    }

    @JSCallbackTypeAnnotation("none")
    public void pageEnd(final JSEventPageEndModel data) {
        if (LoginCommon.DEBUG) {
            Logger.debug("JSModuleEvent", "pageEnd = " + (data != null ? data.isGoBack() : "empty"));
        }
        mfwWebView.post(new Runnable() {
            @Override
            public void run() {
                // Any isGoBack value that parses to a nonzero int counts as going back: "1" or
                // "-1" give true, while "0", null, "true" or a null payload give false.
                boolean isClickBack = data != null && parseInt(data.isGoBack(), 0) != 0;
                mfwWebView.jsPageEndHook(isClickBack);
            }
        });
    }

    @JSCallbackTypeAnnotation("none")
    public void pageBack() {
        if (LoginCommon.DEBUG) {
            Logger.debug("JSModuleEvent", "pageBack = ");
        }
        mfwWebView.post(new Runnable() {
            @Override
            public void run() {
                mfwWebView.jsPageBackHook();
            }
        });
    }

    /**
     * Returns defValue whenever Integer.parseInt throws, which covers null, empty, non-numeric and
     * out-of-int-range strings; for example ("abc", 0) yields 0.
     */
    public int parseInt(String intStr, int defValue) {
        try {
            return Integer.parseInt(intStr);
        } catch (Exception e) {
        }
        return defValue;
    }
}
