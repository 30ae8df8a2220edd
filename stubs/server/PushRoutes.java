/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the push-token registration. nb/notify/reg.php (the
 * channels' *RegRequestModel, GET) keeps the tokens a device reports, per user: under the logged-in user's uid, or
 * under "device:<open_udid>" before login. Each report adds its <vendor>_token / xiaomi_regid / getui_cid /
 * meizu_pushid, error code and push_open to what that user has. /_standin/push/tokens shows them to the tests.
 */

import java.util.LinkedHashMap;
import java.util.Map;

final class PushRoutes {

    static final Map<String, Map<String, Object>> TOKENS = new LinkedHashMap<>();

    static void register() {
        StandIn.ROUTES.put("/nb/notify/reg.php", r -> {
            StandIn.Session session = StandIn.SESSIONS.get(r.param("oauth_token"));
            String user = session != null ? StandIn.str(session.user().get("uid")) : "device:" + r.param("open_udid");
            Map<String, Object> tokens = TOKENS.computeIfAbsent(user, k -> new LinkedHashMap<>());
            r.params.forEach((key, value) -> {
                if (key.matches("(?!oauth)[a-z]+_(token|regid|cid|pushid|errorcode)|push_open|open_udid")) {
                    tokens.put(key, value);
                }
            });
            return Map.of();
        });
        StandIn.ROUTES.put("/_standin/push/tokens", r -> TOKENS);
    }
}
