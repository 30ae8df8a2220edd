/*
 * Share payload naming a target channel, which JSModuleShare checks for null or emptiness before
 * using it.
 */
package com.calterio.merchant.jsinterface.datamodel.share;

import com.calterio.core.jssdk.model.JSBaseDataModel;

public class JSShare2ChannelModel extends JSBaseDataModel {
	
	private String channel;
	
	public String getChannel(){
		return channel;
	}

}
