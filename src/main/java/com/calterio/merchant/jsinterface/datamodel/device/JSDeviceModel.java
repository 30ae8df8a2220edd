/*
 * Bridge payload carrying a single onFinish string, exposed only through its getter.
 */
package com.calterio.merchant.jsinterface.datamodel.device;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSDeviceModel extends JSBaseDataModel {
	
	private String onFinish;
	
	public String getOnFinish(){
		return onFinish;
	}

}
