/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the IM events of the customer panel, tags, waiting list,
 * guest search, scoring and sharing, answered through ImRoutes' /rest/im/event/ dispatch. Their data is the "iminfo"
 * key of store.json, per shop (identity_id): "tags" (the shop's tags, {id, name}), "customers" (per c_uid its remark
 * name, notes, tag ids, source, track, destinations and orders) and "waiting" (guests no one serves yet, each a
 * conversation as ImRoutes keeps them; taking one over moves it into the shop's conversations).
 *   /_standin/iminfo    for the tests: the scores received.
 */

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

final class ImInfoRoutes {

    static final List<Object> SCORES = new ArrayList<>();

    static void register() {
        Map<String, ImRoutes.Event> h = ImRoutes.HANDLERS;
        h.put("app.user.source", (r, shop, body) -> source(shop, uid(body, "user")));
        h.put("app.user.order.list", (r, shop, body) -> Map.of("order",
                customer(shop, uid(body, "user")).getOrDefault("orders", List.of())));
        h.put("app.user.profile", (r, shop, body) -> Map.of("userProfile", profile(shop, uid(body, "user"), false)));
        h.put("app.user.profile.modify", (r, shop, body) -> {
            String cUid = StandIn.str(body.get("uid"));
            ImRoutes.existing(shop, cUid);
            Map<String, Object> changes = StandIn.map(body.getOrDefault("profile", Map.of()));
            customer(shop, cUid).put("nick_name", changes.get("nick_name"));
            customer(shop, cUid).put("remark", changes.get("remark"));
            return Map.of("userProfile", profile(shop, cUid, true));
        });
        h.put("app.user.tag.list", (r, shop, body) -> userTags(shop, StandIn.str(StandIn.map(body.get("tag")).get("c_uid"))));
        h.put("app.tag.save", (r, shop, body) -> saveTags(shop, StandIn.str(body.get("c_uid")), StandIn.cast(body.get("tags"))));
        h.put("app.business.tag.list", (r, shop, body) -> shopTags(shop));
        h.put("app.tag.remove", (r, shop, body) -> {
            String id = StandIn.str(StandIn.map(body.get("tag")).get("id"));
            if (!tags(shop).removeIf(t -> StandIn.str(t.get("id")).equals(id))) {
                throw new StandIn.Fail(StandIn.UNSUPPORTED, "标签不存在");
            }
            for (Object c : customers(shop).values()) {
                StandIn.<List<Object>>cast(StandIn.map(c).getOrDefault("tags", new ArrayList<>())).removeIf(t -> StandIn.str(t).equals(id));
            }
            return Map.of();
        });
        h.put("app.waiting.list", (r, shop, body) -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> c : waiting(shop)) {
                users.add(row(shop, c));
            }
            return Map.of("user", users);
        });
        h.put("connection.join", (r, shop, body) -> {
            String cUid = uid(body, "user");
            Map<String, Object> guest = waiting(shop).stream().filter(c -> cUid.equals(c.get("c_uid"))).findFirst()
                    .orElseThrow(() -> new StandIn.Fail(StandIn.UNSUPPORTED, "客人已被接待"));
            waiting(shop).remove(guest);
            guest.put("agent", r.session().user().get("uid"));
            ImRoutes.conversations(shop).add(guest);
            return Map.of("user", Map.of("c_uid", cUid));
        });
        h.put("app.ota.search", (r, shop, body) -> search(shop, StandIn.str(StandIn.map(body.get("search")).get("content"))));
        h.put("evaluate.placeholder", (r, shop, body) -> Map.of("evaluate",
                Map.of("1", "非常不满意", "2", "不满意", "3", "一般", "4", "满意", "5", "非常满意")));
        h.put("evaluate.business", (r, shop, body) -> {
            Map<String, Object> evaluate = StandIn.map(body.get("evaluate"));
            double score = Double.parseDouble(String.valueOf(evaluate.get("evaluate_score")));
            if (score < 1 || score > 5) {
                throw new StandIn.Fail(StandIn.UNSUPPORTED, "评分无效");
            }
            SCORES.add(body);
            return Map.of();
        });
        h.put("share.recent.contacts", (r, shop, body) -> {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> c : ImRoutes.conversations(shop)) {
                Map<String, Object> u = new LinkedHashMap<>(Map.of("uid", c.get("c_uid"), "name", c.get("name"),
                        "avatar", c.get("avatar"), "type", 0, "busi", "b2c"));
                users.add(u);
            }
            return Map.of("user", users);
        });
        StandIn.ROUTES.put("/_standin/iminfo", r -> Map.of("scores", SCORES));
    }

    // ---- answers ----

    static Object source(Map<String, Object> shop, String cUid) throws StandIn.Fail {
        Map<String, Object> c = ImRoutes.existing(shop, cUid);
        Map<String, Object> customer = customer(shop, cUid);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("user_nickname", Objects.requireNonNullElse(customer.get("nick_name"), c.get("name")));
        profile.put("user_info", Map.of("c_ip", customer.getOrDefault("ip", ""),
                "ip_location", customer.getOrDefault("location", "")));
        profile.put("user_source", customer.getOrDefault("source", Map.of()));
        profile.put("track_list", customer.getOrDefault("track", List.of()));
        profile.put("intel_mdd", customer.getOrDefault("intel_mdd", List.of()));
        return Map.of("userProfile", profile);
    }

    /** A customer's profile; modified is the answer of app.user.profile.modify, whose ota_id is a number. */
    static Map<String, Object> profile(Map<String, Object> shop, String cUid, boolean modified) throws StandIn.Fail {
        Map<String, Object> c = ImRoutes.existing(shop, cUid);
        Map<String, Object> customer = customer(shop, cUid);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("is_focus", Objects.equals(c.get("focus"), 1L));
        profile.put("nick_name", Objects.requireNonNullElse(customer.get("nick_name"), c.get("name")));
        profile.put("remark", customer.get("remark"));
        profile.put("ota_id", modified ? Long.parseLong(StandIn.str(shop.get("ota_id"))) : shop.get("ota_id"));
        profile.put("tags", marked(shop, customer));
        return profile;
    }

    static Object userTags(Map<String, Object> shop, String cUid) throws StandIn.Fail {
        ImRoutes.existing(shop, cUid);
        List<Map<String, Object>> marked = marked(shop, customer(shop, cUid));
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> t : tags(shop)) {
            all.add(tagModel(t, marked.stream().anyMatch(m -> m.get("id").equals(t.get("id")))));
        }
        return Map.of("tag", Map.of("mark_list", marked, "all_tag_list", all));
    }

    /** The customer's tags become the given ones, by name; a name the shop has no tag of makes a new tag. */
    static Object saveTags(Map<String, Object> shop, String cUid, List<Object> given) throws StandIn.Fail {
        ImRoutes.existing(shop, cUid);
        List<Object> ids = new ArrayList<>();
        for (Object o : given == null ? List.of() : given) {
            String name = StandIn.str(StandIn.map(o).get("name"));
            if (name == null || name.isBlank()) {
                throw new StandIn.Fail(StandIn.UNSUPPORTED, "标签名不能为空");
            }
            Map<String, Object> tag = tags(shop).stream().filter(t -> name.equals(t.get("name"))).findFirst().orElse(null);
            if (tag == null) {
                long next = tags(shop).stream().mapToLong(t -> (Long) t.get("id")).max().orElse(0) + 1;
                tag = new LinkedHashMap<>(Map.of("id", next, "name", name));
                tags(shop).add(tag);
            }
            if (!ids.contains(tag.get("id"))) {
                ids.add(tag.get("id"));
            }
        }
        customer(shop, cUid).put("tags", ids);
        return Map.of("c_uid", cUid);
    }

    static Object shopTags(Map<String, Object> shop) {
        List<Object> answer = new ArrayList<>();
        for (Map<String, Object> t : tags(shop)) {
            List<Object> users = new ArrayList<>();
            for (Map<String, Object> c : ImRoutes.conversations(shop)) {
                Object ids = StandIn.map(customers(shop).getOrDefault(c.get("c_uid"), Map.of())).get("tags");
                if (ids != null && StandIn.<List<Object>>cast(ids).contains(t.get("id"))) {
                    users.add(row(shop, c));
                }
            }
            answer.add(Map.of("id", t.get("id"), "name", t.get("name"), "num", users.size(), "list", users));
        }
        return Map.of("tag", answer);
    }

    /** The shop's guests whose name or remark name holds the words: open conversations, then resolved ones. */
    static Object search(Map<String, Object> shop, String words) {
        String key = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        List<Object> open = new ArrayList<>(), resolved = new ArrayList<>();
        for (Map<String, Object> c : key.isEmpty() ? List.<Map<String, Object>>of() : ImRoutes.conversations(shop)) {
            Object remark = StandIn.map(customers(shop).getOrDefault(c.get("c_uid"), Map.of())).get("nick_name");
            if ((c.get("name") + " " + Objects.toString(remark, "")).toLowerCase(Locale.ROOT).contains(key)) {
                (Objects.equals(c.get("resolved"), 1L) ? resolved : open).add(row(shop, c));
            }
        }
        List<Object> groups = new ArrayList<>();
        if (!open.isEmpty()) {
            groups.add(Map.of("group_name", "客人", "list", open));
        }
        if (!resolved.isEmpty()) {
            groups.add(Map.of("group_name", "已解决", "list", resolved));
        }
        return Map.of("user", groups);
    }

    // ---- the store ----

    static Map<String, Object> area(Map<String, Object> shop) {
        Map<String, Object> shops = StandIn.map(StandIn.map(StandIn.STORE.get("iminfo")).get("shops"));
        return StandIn.map(shops.computeIfAbsent(StandIn.str(shop.get("identity_id")), k -> new LinkedHashMap<>()));
    }

    static List<Map<String, Object>> tags(Map<String, Object> shop) {
        return StandIn.cast(area(shop).computeIfAbsent("tags", k -> new ArrayList<>()));
    }

    static Map<String, Object> customers(Map<String, Object> shop) {
        return StandIn.map(area(shop).computeIfAbsent("customers", k -> new LinkedHashMap<>()));
    }

    static Map<String, Object> customer(Map<String, Object> shop, String cUid) {
        return StandIn.map(customers(shop).computeIfAbsent(cUid, k -> new LinkedHashMap<>()));
    }

    static List<Map<String, Object>> waiting(Map<String, Object> shop) {
        return StandIn.cast(area(shop).computeIfAbsent("waiting", k -> new ArrayList<>()));
    }

    /** The customer's tags as TagModel reads them. */
    static List<Map<String, Object>> marked(Map<String, Object> shop, Map<String, Object> customer) {
        List<Map<String, Object>> marked = new ArrayList<>();
        List<Object> ids = StandIn.cast(customer.getOrDefault("tags", List.of()));
        for (Map<String, Object> t : tags(shop)) {
            if (ids.contains(t.get("id"))) {
                marked.add(tagModel(t, true));
            }
        }
        return marked;
    }

    static Map<String, Object> tagModel(Map<String, Object> tag, boolean selected) {
        return Map.of("id", StandIn.str(tag.get("id")), "type", 0, "name", tag.get("name"), "selected", selected);
    }

    /** A conversation as the lists' User reads it, with the status line that these lists show after the name. */
    static Map<String, Object> row(Map<String, Object> shop, Map<String, Object> c) {
        Map<String, Object> user = new LinkedHashMap<>(ImRoutes.user(shop, c));
        user.put("status_info", Map.of("status_context", "", "status_color", "696969"));
        return user;
    }

    static String uid(Map<String, Object> body, String key) {
        return StandIn.str(StandIn.map(body.getOrDefault(key, Map.of())).get("uid"));
    }
}
