/*
 * Toast payload with text and style; JSModuleTips.showMessage reads only the text and skips null
 * or empty text.
 */
package com.calterio.merchant.jsinterface.datamodel.tips;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSTipsShowMessageModel extends JSBaseDataModel {
	
	private String text;
	
	private String style;
	
	public String getText(){
		return text;
	}
	
	public String getStyle(){
		return style;
	}

}
