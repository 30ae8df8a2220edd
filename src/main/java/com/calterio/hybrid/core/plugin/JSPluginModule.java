/*
 * Base class for script-callable plugin modules bound to one WebView. It resolves a Context at
 * construction, exposes trigger models when the view is an MfwHybridWebView, and wraps
 * HybridWebHelper to send callback or function results back to the page. Subclasses implement
 * onJSCall.
 */
package com.calterio.hybrid.core.plugin;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.calterio.core.eventsdk.ClickTriggerModel;
import com.calterio.hybrid.core.model.JSCallbackModel;
import com.calterio.hybrid.core.utils.HybridWebHelper;
import com.calterio.hybrid.core.widget.MfwHybridWebView;

public abstract class JSPluginModule {

	protected WebView mWebView;
	protected Context mContext;

	public JSPluginModule(WebView webView) {
		mWebView = webView;
        // Prefers the activity from MfwHybridWebView; if that is null, or the view is a plain
        // WebView, it falls back to the view's own context.
        if (mWebView instanceof MfwHybridWebView) {
            mContext = ((MfwHybridWebView) mWebView).getSafeActivity();
        }
		if (mContext == null) {
			mContext = webView.getContext();
		}
	}
	
	public MfwHybridWebView getMfwWebView() {
		if (mWebView instanceof MfwHybridWebView) {
			return (MfwHybridWebView)mWebView;
		}
		
		return null;
	}
	
	public ClickTriggerModel getPreTrigger(){
		if (mWebView instanceof MfwHybridWebView) {
			return ((MfwHybridWebView)mWebView).getPreTrigger();
		}
		return null;
	}
	
	public ClickTriggerModel getTrigger(){
		if (mWebView instanceof MfwHybridWebView) {
			return ((MfwHybridWebView)mWebView).getTrigger();
		}
		return null;
	}
	
	/**
	 * Replies only to the first registered callback function, together with the callback id; it
	 * returns false when model is null.
	 */
	public boolean handleHybridCallbackJS(boolean success, JSCallbackModel model, String result) {
		if (model != null) {
			String callbackFunc = model.getFirstCallbackFunc();
			return HybridWebHelper.handleCallbackJS(mWebView, success, model.getCallbackId(), callbackFunc, result);
		}
		
		return false;
	}
	
	/**
	 * Sends only when func is registered on the model; otherwise it returns false without touching
	 * the page.
	 */
	public boolean handleJSSDKCallbackJS(boolean success, JSCallbackModel model, String func, String result) {
		if (model != null && model.isCallbackFunc(func)) {
			return HybridWebHelper.handleCallbackJS(mWebView, success, model.getCallbackId(), func, result);
		}
		
		return false;
	}
	
	/**
	 * Same registration check as handleJSSDKCallbackJS, but it calls the function directly, with
	 * no callback id.
	 */
	public boolean handleJSSDKFunctionJS(boolean success, JSCallbackModel model, String func, String result) {
		if (model != null && model.isCallbackFunc(func)) {
			return HybridWebHelper.handleFunctionJS(mWebView, success, func, result);
		}
		
		return false;
	}
	
	public abstract String onJSCall(String method, JsonObject params, JSCallbackModel model);
	
	public void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * After release both fields are null, so getMfwWebView and the trigger getters return null.
	 */
	public void release() {
		mWebView = null;
		mContext = null;
	}
}
