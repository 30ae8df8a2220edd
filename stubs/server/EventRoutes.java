/*
 * Backend stand-in (see StandIn.java), NOT the app's code: a test switch for the event log. A test calls
 * /_standin/events/refuse?text=T to make the stand-in answer the next event-log batch whose jsondata contains T with
 * HTTP 500, as a server that is down would, so that the app's keeping and resending of failed batches can be seen.
 */

import java.util.Map;

final class EventRoutes {

    static String refuseText;

    static void register() {
        StandIn.Endpoint eventLog = StandIn.ROUTES.get("/mobilelog/rest/EventLog/");
        StandIn.ROUTES.put("/mobilelog/rest/EventLog/", r -> {
            if (refuseText != null && r.param("jsondata").contains(refuseText)) {
                refuseText = null;
                throw new IllegalStateException("event log refused (test switch)");
            }
            return eventLog.answer(r);
        });
        StandIn.ROUTES.put("/_standin/events/refuse", r -> {
            refuseText = r.param("text");
            return Map.of();
        });
    }
}
