/*
 * Shows toast messages and tip dialogs requested by web content, posting each request to the
 * MfwWebView given at construction so the UI work runs from its queue. showMessage builds a short
 * Toast itself using the webview's context, while showTip passes the whole payload to the webview.
 */
package com.calterio.merchant.jsinterface.module;

import android.text.TextUtils;
import android.widget.Toast;

import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.merchant.jsinterface.datamodel.tips.JSTipsShowMessageModel;
import com.calterio.merchant.jsinterface.datamodel.tips.JSTipsShowTipModel;
import com.calterio.merchant.web.MfwWebView;

@JSModuleAnnotation(name = "tips")
public class JSModuleTips extends JSBaseModule {
	
	public interface JSModuleTipsListener {
		
		void showTip( JSTipsShowTipModel data );
		
	}
	
	private MfwWebView listener;
	
	public JSModuleTips( MfwWebView listener ) {
		this.listener = listener;
	}

	@JSCallbackTypeAnnotation("none")
	public void showMessage( final JSTipsShowMessageModel data ) {
		// Only non-empty text produces a toast; a null payload or null or empty text shows
		// nothing.
		if( data != null && !TextUtils.isEmpty(data.getText()) ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(listener.getContext(), data.getText(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Marked "callback", unlike showMessage, which uses "none".
	 */
	@JSCallbackTypeAnnotation("callback")
	public void showTip( final JSTipsShowTipModel data ) {
		// A tip needs at least one button; with none, with a null list or with no webview, the
		// call does nothing.
		if( data != null && listener != null && data.getButtons()!=null && data.getButtons().size()>0 ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.showTip(data);
				}
			});
		}
	}

}
