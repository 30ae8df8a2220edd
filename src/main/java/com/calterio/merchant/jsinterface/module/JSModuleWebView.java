/*
 * Lets web content control the hosting page: title, background, navigation bar visibility and
 * style, opening pages, closing, a leave-page hook, a content-loaded notice and an owner id. Each
 * such call checks the webview, and the payload when there is one, then posts a Runnable that
 * forwards the value to the MfwWebView given at construction. getViewsInf is the one synchronous
 * call, returning bar heights as JSON. JSModuleWebViewListener declares page operations with the
 * same names as these calls.
 */
package com.calterio.merchant.jsinterface.module;

import com.google.gson.JsonObject;
import com.calterio.base.sdk.utils.DPIUtil;
import com.calterio.core.jssdk.annotation.JSCallbackTypeAnnotation;
import com.calterio.core.jssdk.annotation.JSModuleAnnotation;
import com.calterio.core.jssdk.module.JSBaseModule;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewBackgroundModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewLeaveHookerModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewNavBarModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewNavBarStyleModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewOpenNewPageModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebViewTitleModel;
import com.calterio.merchant.jsinterface.datamodel.webview.JSWebviewMddidModel;
import com.calterio.merchant.web.MfwWebView;
import com.calterio.ui.sdk.utils.StatusBarUtils;

@JSModuleAnnotation(name = "webview")
public class JSModuleWebView extends JSBaseModule {
	
	/**
	 * Only this exact value turns the bar on; any other display string, including null, yields
	 * false.
	 */
	public static final String NAVIGATION_BAR_SHOW = "show";
	
	public static final String NAVIGATION_BAR_HIDE = "hide";
	
	public interface JSModuleWebViewListener {

		void setTitle( String title );
		
		void setBackgroundColor( String color );
		
		void setNavigationBarDisplay( boolean display, int animate );
		
		void setNavigationBarStyle( JSWebViewNavBarStyleModel style );
		
		void openNewPage( String url );
		
		void close();
		
		void setShouldLeavePageHooker( JSWebViewLeaveHookerModel hooker );
		
		void documentContentLoaded();

	}
	
	private MfwWebView listener;
	
	public JSModuleWebView( MfwWebView listener ) {
		this.listener = listener;
	}
	
	@JSCallbackTypeAnnotation("none")
	public void setTitle( final JSWebViewTitleModel data ) {
		// A null payload or webview makes this a no-op; a null title inside the payload is still
		// forwarded.
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.setTitle(data.getTitle());
				}
			});
		}
	}
	
	@JSCallbackTypeAnnotation("none")
	public void setBackgroundColor( final JSWebViewBackgroundModel data ) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.setBackgroundColor(data.getColor());
				}
			});
		}
	}
	
	@JSCallbackTypeAnnotation("none")
	public void setNavigationBarDisplay( final JSWebViewNavBarModel data ) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					// display must equal "show" exactly, so "hide", "SHOW" or null all pass false;
					// animate is forwarded unchanged and is 0 when absent.
					listener.setNavigationBarDisplay(NAVIGATION_BAR_SHOW.equals(data.getDisplay()), data.getAnimate());
				}
			});
		}
	}

	@JSCallbackTypeAnnotation("none")
	public void openNewPage( final JSWebViewOpenNewPageModel data ) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.openNewPage(data.getUrl());
				}
			});
		}
	}
	
	@JSCallbackTypeAnnotation("none")
	public void close() {
		// Close takes no payload, so only the webview is checked before posting.
		if( listener != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.close();
				}
			});
		}
	}
	
	/**
	 * Marked "jsfunction", and the whole model rather than its hooker string is passed on.
	 */
	@JSCallbackTypeAnnotation("jsfunction")
	public void setShouldLeavePageHooker( final JSWebViewLeaveHookerModel data ) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.setShouldLeavePageHooker(data);
				}
			});
		}
	}
	
	@JSCallbackTypeAnnotation("none")
	public void documentContentLoaded() {
		// No payload here either; the notice is posted only when a webview exists.
		if( listener != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.documentContentLoaded();
				}
			});
		}
	}
	
	@JSCallbackTypeAnnotation("none")
	public void setNavigationBarStyle(final JSWebViewNavBarStyleModel data) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.setNavigationBarStyle(data);
				}
			});
		}
	}

    @JSCallbackTypeAnnotation("none")
    public String getViewsInf() {
        JsonObject strJson = new JsonObject();
        // The status bar height comes from StatusBarUtils and the top bar height is DPIUtil.dip2px
        // applied to 47.5; both are computed on each call and returned as one JSON string.
        strJson.addProperty("statusbarHeight", StatusBarUtils.getStatusBarHeight());
        strJson.addProperty("topbarHeight", DPIUtil.dip2px(47.5f));
        return strJson.toString();
    }

	/**
	 * Shares the name openNewPage with the URL version but takes a JSWebviewMddidModel and
	 * forwards its ownerMddId to the webview's setOwnerMddid.
	 */
	@JSCallbackTypeAnnotation("none")
	public void openNewPage( final JSWebviewMddidModel data ) {
		if( listener != null && data != null ) {
			listener.post(new Runnable() {
				@Override
				public void run() {
					listener.setOwnerMddid(data.getOwnerMddId());
				}
			});
		}
	}
}
