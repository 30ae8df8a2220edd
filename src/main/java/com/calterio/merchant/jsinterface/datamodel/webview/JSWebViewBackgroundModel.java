/*
 * Background payload carrying a color string, passed unchanged to the webview's
 * setBackgroundColor.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSWebViewBackgroundModel extends JSBaseDataModel {
	
	private String color;
	
	public String getColor(){
		return color;
	}

}
