/*
 * Backend stand-in (see StandIn.java, ImRoutes.java), NOT the app's code: the IM events of the group screens. Their
 * data is the "im_groups" key of store.json: per shop its groups of business users; the conversations are
 * ImRoutes' ("im" key), each served by an agent (a member's uid).
 *   b.own.list          the groups the logged-in user belongs to, with all their members
 *   b.convert.list      the shop's groups with the members a conversation can be handed to (all but the user)
 *   business.user.list  the unresolved conversations one member (user.b_uid) serves
 * A member's row counts the conversations it serves and their unread messages.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class ImListRoutes {

    static void register() {
        ImRoutes.HANDLERS.put("b.own.list", (r, shop, body) -> groups(shop, uid(r), true));
        ImRoutes.HANDLERS.put("b.convert.list", (r, shop, body) -> groups(shop, uid(r), false));
        ImRoutes.HANDLERS.put("business.user.list", (r, shop, body) -> {
            String bUid = StandIn.str(StandIn.map(body.getOrDefault("user", Map.of())).get("b_uid"));
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> c : served(shop, bUid)) {
                users.add(ImRoutes.user(shop, c));
            }
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("list", users);
            user.put("page", Map.of("num", users.size(), "no", 1, "data_total", users.size()));
            return Map.of("user", user);
        });
    }

    static String uid(ImRoutes.Call r) {
        return StandIn.str(r.session().user().get("uid"));
    }

    static List<Map<String, Object>> groupsOf(Map<String, Object> shop) {
        Object groups = StandIn.map(StandIn.STORE.get("im_groups")).get(String.valueOf(shop.get("identity_id")));
        return groups == null ? List.of() : StandIn.cast(groups);
    }

    static List<Map<String, Object>> members(Map<String, Object> group) {
        return StandIn.cast(group.get("members"));
    }

    /** Own: the groups holding the user, whole; otherwise every group, without the user. */
    static Object groups(Map<String, Object> shop, String uid, boolean own) {
        List<Object> answer = new ArrayList<>();
        for (Map<String, Object> group : groupsOf(shop)) {
            boolean holdsUser = members(group).stream().anyMatch(m -> uid.equals(m.get("uid")));
            if (own && !holdsUser) {
                continue;
            }
            List<Object> bList = new ArrayList<>();
            int taking = 0;
            for (Map<String, Object> m : members(group)) {
                boolean self = uid.equals(m.get("uid"));
                long stopped = self ? (Long) shop.getOrDefault("is_stop_service", 0L)
                        : (Long) m.getOrDefault("is_stop_service", 0L);
                taking += stopped == 0 ? 1 : 0;
                if (self && !own) {
                    continue;
                }
                List<Map<String, Object>> served = served(shop, StandIn.str(m.get("uid")));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("b_uid", Long.parseLong(StandIn.str(m.get("uid"))));
                row.put("b_name", m.get("name"));
                row.put("b_user", Map.of("uid", Long.parseLong(StandIn.str(m.get("uid"))), "user_name", m.get("name"),
                        "user_avatar", m.get("avatar")));
                row.put("is_stop_service", stopped);
                row.put("online_status", m.getOrDefault("online_status", 0L));
                row.put("connect_count", String.valueOf(served.size()));
                row.put("unread", served.stream().mapToLong(c -> (Long) c.get("unread")).sum());
                bList.add(row);
            }
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("group_id", group.get("group_id"));
            g.put("group_name", group.get("group_name"));
            g.put("group_status", taking + "/" + members(group).size() + "进人中");
            g.put("b_list", bList);
            answer.add(g);
        }
        return Map.of("group", answer);
    }

    /** The unresolved conversations of the shop that bUid serves. */
    static List<Map<String, Object>> served(Map<String, Object> shop, String bUid) {
        List<Map<String, Object>> groups = groupsOf(shop);
        Object first = groups.isEmpty() || members(groups.get(0)).isEmpty() ? null : members(groups.get(0)).get(0).get("uid");
        List<Map<String, Object>> served = new ArrayList<>();
        for (Map<String, Object> c : ImRoutes.conversations(shop)) {
            if (!Objects.equals(c.get("resolved"), 1L) && Objects.equals(StandIn.str(c.getOrDefault("agent", first)), bUid)) {
                served.add(c);
            }
        }
        return served;
    }
}
