/*
 * Title payload whose string JSModuleWebView.setTitle passes to the webview, null included.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSWebViewTitleModel extends JSBaseDataModel {

	private String title;
	
	public String getTitle(){
		return title;
	}

}
