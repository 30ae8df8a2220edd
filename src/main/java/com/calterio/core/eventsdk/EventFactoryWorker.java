/*
 * Callback that EventFactory runs on each event's basic and attr maps.
 */
package com.calterio.core.eventsdk;

import java.util.HashMap;

public interface EventFactoryWorker {
   void handledBasicMap(HashMap<String, String> basicMap, HashMap<String ,Object> attrMap);
}
