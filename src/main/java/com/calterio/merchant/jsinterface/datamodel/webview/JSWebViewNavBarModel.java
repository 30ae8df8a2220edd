/*
 * Navigation-bar payload: display is compared with "show" to pick visibility, and animate is
 * passed through as an int.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSWebViewNavBarModel extends JSBaseDataModel {
	
	/**
	 * Being a primitive, animate reads 0 when never set, never null.
	 */
	private int animate;
	
	private String display;
	
	public int getAnimate(){
		return animate;
	}
	
	public String getDisplay(){
		return display;
	}

}
