/*
 * Subclasses the Heytap compatible data-message callback service without overriding anything, so
 * all behavior is inherited.
 */
package com.calterio.push.oppo;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OPushAppServices extends CompatibleDataMessageCallbackService {

}
