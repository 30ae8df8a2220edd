/*
 * Payload holding the ownerMddId string that the second openNewPage overload sends to
 * setOwnerMddid.
 */
package com.calterio.merchant.jsinterface.datamodel.webview;

public class JSWebviewMddidModel  {

	private String ownerMddId;

	public String getOwnerMddId() {
		return ownerMddId;
	}
}
