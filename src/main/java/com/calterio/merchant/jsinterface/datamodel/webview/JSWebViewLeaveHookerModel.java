/*
 * Leave-page hook payload; JSModuleWebView hands the whole model, not just the hooker string, to
 * the webview.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSWebViewLeaveHookerModel extends JSBaseDataModel {
	
	private String hooker;
	
	public String getHooker(){
		return hooker;
	}

}
