/*
 * Subclasses the Heytap data-message callback service without overriding anything, so all behavior
 * is inherited.
 */
package com.calterio.push.oppo;

import com.heytap.msp.push.service.DataMessageCallbackService;

public class OPushServices extends DataMessageCallbackService {

}
