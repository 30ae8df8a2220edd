/*
 * Login payload with two string fields, onSuccess and successCallback, exposed only through
 * getters; nothing shown sets them, so they stay null unless filled reflectively.
 */
package com.calterio.merchant.jsinterface.datamodel.login;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSLoginModel extends JSBaseDataModel {
	
	private String onSuccess;
	
	private String successCallback;
	
	public String getOnSuccess(){
		return onSuccess;
	}
	
	public String getSuccessCallback(){
		return successCallback;
	}

}
