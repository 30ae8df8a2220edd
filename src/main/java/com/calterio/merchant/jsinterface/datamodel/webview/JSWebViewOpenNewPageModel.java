/*
 * New-page payload carrying the URL that JSModuleWebView.openNewPage passes to the webview.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSWebViewOpenNewPageModel extends JSBaseDataModel {
	
	private String url;
	
	public String getUrl(){
		return url;
	}

}
