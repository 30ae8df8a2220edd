/*
 * Tip-dialog payload with title, text, icon, corner logo, button labels and an onClick string,
 * handed whole to the webview's showTip by JSModuleTips.
 */
package com.calterio.merchant.jsinterface.datamodel.tips;

import com.calterio.core.jssdk.model.JSBaseDataModel;

import java.util.ArrayList;

public class JSTipsShowTipModel extends JSBaseDataModel {
	
	private String title;
	
	private String text;
	
	private String icon;
	
	private String cornerLogo;
	
	/**
	 * JSModuleTips.showTip drops the request when this list is null or empty, so at least one
	 * entry is required.
	 */
	private ArrayList<String> buttons;
	
	private String onClick;
	
	public String getTitle(){
		return title;
	}
	
	public String getText(){
		return text;
	}
	
	public String getIcon(){
		return icon;
	}
	
	public String getCornerLogo(){
		return cornerLogo;
	}
	
	public ArrayList<String> getButtons(){
		return buttons;
	}
	
	public String getOnClick(){
		return onClick;
	}

}
