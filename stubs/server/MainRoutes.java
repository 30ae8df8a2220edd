/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the main screen's endpoints. Its data is
 * stubs/server/main.json (read at the first request).
 *   /api/workbench/get_info/v1       the selected shop's workbench (HomeModelReq); a shop without one answers empty
 *   /api/auth/identity_change/v1     selects another of the user's shops (IdetityChangeModelReq, identity_id)
 *   /system/update/check_update/v1   the update check (CheckUpdateRequestModel): has_new_version is 1 when the
 *                                    newest version is above the app_ver the app sends, with its dialog and red dot
 *   /app/NAME                        the newest version's package, where main.json's url names it: the file NAME
 *                                    in stubs/server (merchant-1.1.0.apk, a placeholder), as it is
 *   /_standin/expire?uid=N           marks the user's sessions expired: the endpoints above then answer rc 90009
 *                                    (the app's "token expired" session code) to their tokens
 */

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MainRoutes {

    static final int TOKEN_EXPIRED = 90009;
    private static final Set<String> EXPIRED = ConcurrentHashMap.newKeySet();

    static void register() {
        StandIn.ROUTES.put("/_standin/expire", r -> {
            StandIn.SESSIONS.forEach((token, session) -> {
                if (r.param("uid").equals(StandIn.str(session.user().get("uid")))) {
                    EXPIRED.add(token);
                }
            });
            return Map.of("expired", EXPIRED.size());
        });
        StandIn.ROUTES.put("/api/workbench/get_info/v1", r -> {
            Object shop = session(r).user().get("selected_shop");
            return StandIn.map(data().get("workbench")).getOrDefault(String.valueOf(shop), Map.of());
        });
        StandIn.ROUTES.put("/api/auth/identity_change/v1", r -> {
            Map<String, Object> user = session(r).user();
            String id = r.param("identity_id");
            if (!((List<?>) user.getOrDefault("shops", List.of())).contains(id)) {
                throw new StandIn.Fail(StandIn.NO_PERMISSION, "没有该店铺的权限");
            }
            user.put("selected_shop", id);
            return Map.of();
        });
        StandIn.ROUTES.put("/system/update/check_update/v1", r -> {
            Map<String, Object> update = StandIn.map(data().get("app_update"));
            String newest = StandIn.str(update.get("newest_version"));
            Map<String, Object> answer = new LinkedHashMap<>();
            boolean newer = compare(newest, r.param("app_ver")) > 0;
            answer.put("has_new_version", newer ? 1 : 0);
            answer.put("newest_version", newest);
            if (newer) {
                answer.put("url", update.get("url"));
                answer.put("notify_dialog", Map.of("when", update.get("when"), "enable", 1,
                        "title", update.get("title"), "content", update.get("content")));
                answer.put("notify_red_dot", Map.of("when", update.get("when"), "enable", 1));
            }
            return answer;
        });
        StandIn.ROUTES.put("/app/*", r -> {
            if (!StandIn.str(StandIn.map(data().get("app_update")).get("url")).endsWith("/app/" + r.arg)) {
                throw new StandIn.Fail(404, "no package " + r.arg);
            }
            return new StandIn.Bytes(Files.readAllBytes(Path.of("stubs/server", r.arg)));
        });
    }

    private static StandIn.Session session(StandIn.Req r) throws StandIn.Fail {
        if (EXPIRED.contains(r.param("oauth_token"))) {
            throw new StandIn.Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        }
        return r.session();
    }

    /** Dotted versions compared number by number ("1.10.0" is above "1.9.2"); a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> data() {
        return StandIn.file("main.json");
    }
}
