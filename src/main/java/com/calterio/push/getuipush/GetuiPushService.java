/*
 * Declares an app-owned subclass of the Getui SDK's PushService that adds no behaviour of its own.
 */
package com.calterio.push.getuipush;

import com.igexin.sdk.PushService;

public class GetuiPushService extends PushService {
}
