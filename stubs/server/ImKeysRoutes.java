/*
 * Backend stand-in (see StandIn.java), NOT the app's code: what the chat keyboard reaches. Its data is
 * stubs/server/imkeys.json (read at the first request, then changed in memory).
 *   IM events (through ImRoutes' /rest/im/event/): goods.list (products, paged by 10, filtered by title and scope),
 *     ota.coupon.list (the coupons the customer has not received), ota.coupon.received (those it has, paged),
 *     ota.coupon.send (the customer receives it; a coupon message goes into the conversation and, as
 *     "res.message.new", to the shop's sessions), ota.coupon.get, knowledge.gfrequency / knowledge.search (the older
 *     quick-reply list, most used first).
 *   /im_b/knowledge/{get_list,search,add_quick_term,del_quick_term,increase_frequency,add_match_mid}: the knowledge
 *     base (GenericGsonRequest reads the envelope's data), quick terms first.
 *   /_standin/imkeys    for the tests: the knowledge matches received.
 */

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class ImKeysRoutes {

    static final int PAGE = 10;
    static final Map<Long, Long> COUNTS = new HashMap<>();   // knowledge id -> times used
    static final List<Object> MATCHES = new ArrayList<>();

    static void register() {
        ImRoutes.HANDLERS.put("goods.list", (r, shop, body) -> products(StandIn.map(body.get("goods"))));
        ImRoutes.HANDLERS.put("ota.coupon.list", (r, shop, body) ->
                Map.of("coupon", coupons(StandIn.str(StandIn.map(body.get("coupon")).get("c_uid")), false)));
        ImRoutes.HANDLERS.put("ota.coupon.received", (r, shop, body) -> received(StandIn.map(body.get("coupon"))));
        ImRoutes.HANDLERS.put("ota.coupon.send", ImKeysRoutes::sendCoupon);
        ImRoutes.HANDLERS.put("ota.coupon.get", (r, shop, body) -> Map.of("coupon", Map.of("status", 1, "msg", "领取成功")));
        ImRoutes.HANDLERS.put("knowledge.gfrequency", (r, shop, body) -> Map.of("knowledge", Map.of("list", used())));
        ImRoutes.HANDLERS.put("knowledge.search", (r, shop, body) ->
                Map.of("knowledge", Map.of("list", search(StandIn.str(StandIn.map(body.get("knowledge")).get("keyword"))))));
        StandIn.ROUTES.put("/im_b/knowledge/get_list", r -> Map.of("list", knowledgeList()));
        StandIn.ROUTES.put("/im_b/knowledge/search", r -> Map.of("list", search(r.param("title"))));
        StandIn.ROUTES.put("/im_b/knowledge/add_quick_term", r -> quickTerm(r, true));
        StandIn.ROUTES.put("/im_b/knowledge/del_quick_term", r -> quickTerm(r, false));
        StandIn.ROUTES.put("/im_b/knowledge/increase_frequency", r -> {
            COUNTS.merge(Long.parseLong(r.param("id")), 1L, Long::sum);
            return Map.of();
        });
        StandIn.ROUTES.put("/im_b/knowledge/add_match_mid", r -> {
            MATCHES.add(Map.of("mids", r.param("mids"), "keyword", r.param("keyword"), "id", r.param("id")));
            return Map.of();
        });
        StandIn.ROUTES.put("/_standin/imkeys", r -> Map.of("matches", MATCHES));
    }

    static Map<String, Object> data() {
        return StandIn.file("imkeys.json");
    }

    static List<Map<String, Object>> list(String key) {
        return StandIn.cast(data().get(key));
    }

    // ---- products ----

    static Object products(Map<String, Object> goods) {
        String title = StandIn.str(goods.getOrDefault("title", "")), tag = StandIn.str(goods.getOrDefault("tag", ""));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : list("products")) {
            if (StandIn.str(p.get("name")).toLowerCase().contains(title.toLowerCase())
                    && (tag.isEmpty() || tag.equals(p.get("scope")))) {
                found.add(p);
            }
        }
        int no = (int) Math.max(1, ImRoutes.parse(goods.get("no"), 1));
        int from = Math.min((no - 1) * PAGE, found.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("total", found.size());
        answer.put("list", found.subList(from, Math.min(from + PAGE, found.size())));
        if (ImRoutes.parse(goods.get("need_scope"), 0) == 1) {
            answer.put("scope", list("scopes"));
        }
        return Map.of("goods", answer);
    }

    // ---- coupons ----

    static List<Object> receivedIds(String cUid) {
        Map<String, Object> received = StandIn.map(data().get("received"));
        return StandIn.cast(received.computeIfAbsent(cUid, k -> new ArrayList<>()));
    }

    static List<Map<String, Object>> coupons(String cUid, boolean received) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> c : list("coupons")) {
            if (receivedIds(cUid).contains(c.get("coupon_id")) == received) {
                found.add(c);
            }
        }
        return found;
    }

    static Object received(Map<String, Object> coupon) {
        List<Map<String, Object>> all = coupons(StandIn.str(coupon.get("c_uid")), true);
        int no = (int) Math.max(1, ImRoutes.parse(coupon.get("iPageNum"), 1));
        int from = Math.min((no - 1) * PAGE, all.size());
        return Map.of("coupon", Map.of("list", all.subList(from, Math.min(from + PAGE, all.size())),
                "page", Map.of("no", no, "num", PAGE, "data_total", all.size())));
    }

    static Object sendCoupon(ImRoutes.Call r, Map<String, Object> shop, Map<String, Object> body) throws StandIn.Fail {
        Map<String, Object> request = StandIn.map(body.get("coupon"));
        String cUid = StandIn.str(request.get("c_uid"));
        Map<String, Object> coupon = null;
        for (Map<String, Object> c : coupons(cUid, false)) {
            if (Objects.equals(c.get("coupon_id"), request.get("coupon_id"))) {
                coupon = c;
            }
        }
        if (coupon == null) {
            return Map.of("coupon", Map.of("status", 0, "msg", "该优惠券不能发送"));
        }
        Map<String, Object> conversation = ImRoutes.existing(shop, cUid);
        receivedIds(cUid).add(coupon.get("coupon_id"));
        Map<String, Object> card = new LinkedHashMap<>(coupon);
        card.put("binded", 0);
        Map<String, Object> message = ImRoutes.store(conversation, StandIn.str(r.session().user().get("uid")), 10,
                Map.of("coupon", List.of(card)));
        Map<String, Object> event = ImRoutes.entity("res.message.new", Map.of("message", ImRoutes.item(shop, conversation, message)));
        for (Map.Entry<String, StandIn.Session> session : StandIn.SESSIONS.entrySet()) {
            if (Objects.equals(shop.get("identity_id"), session.getValue().user().get("selected_shop"))) {
                ImRoutes.QUEUES.computeIfAbsent(session.getKey(), k -> new ArrayList<>()).add(event);
            }
        }
        StandIn.class.notifyAll();
        return Map.of("coupon", Map.of("status", 1, "msg", "发送成功"));
    }

    // ---- knowledge ----

    static List<Map<String, Object>> entries() {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> group : list("knowledge")) {
            all.addAll(StandIn.<List<Map<String, Object>>>cast(group.get("childs")));
        }
        return all;
    }

    static Map<String, Object> child(Map<String, Object> entry) {
        return Map.of("id", entry.get("id"), "knowledge_id", entry.get("id"), "title", entry.get("title"));
    }

    static Object knowledgeList() {
        List<Object> quick = new ArrayList<>();
        List<Object> ids = StandIn.cast(data().get("quick_terms"));
        for (Map<String, Object> entry : entries()) {
            if (ids.contains(entry.get("id"))) {
                quick.add(child(entry));
            }
        }
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> group : list("knowledge")) {
            List<Object> childs = new ArrayList<>();
            for (Map<String, Object> entry : StandIn.<List<Map<String, Object>>>cast(group.get("childs"))) {
                childs.add(child(entry));
            }
            groups.add(Map.of("id", group.get("id"), "title", group.get("title"), "childs", childs));
        }
        return Map.of("quick_term", Map.of("id", 0, "title", "高频快捷用语", "childs", quick), "knowledge_list", groups);
    }

    static List<Object> search(String keyword) {
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> entry : entries()) {
            String title = StandIn.str(entry.get("title"));
            if (!keyword.isEmpty() && title.toLowerCase().contains(keyword.toLowerCase())) {
                Map<String, Object> item = new LinkedHashMap<>(entry);
                item.put("display_title", title);
                item.put("count", COUNTS.getOrDefault((Long) entry.get("id"), 0L));
                item.put("highlight_word", List.of(keyword));
                found.add(item);
            }
        }
        return found;
    }

    static List<Object> used() {
        List<Map<String, Object>> all = new ArrayList<>(entries());
        all.sort(Comparator.comparing(e -> -COUNTS.getOrDefault((Long) e.get("id"), 0L)));
        return new ArrayList<>(all);
    }

    static Object quickTerm(StandIn.Req r, boolean add) throws StandIn.Fail {
        long id = ImRoutes.parse(r.param("knowledge_id"), -1);
        List<Object> ids = StandIn.cast(data().get("quick_terms"));
        if (entries().stream().noneMatch(e -> Objects.equals(e.get("id"), id))) {
            throw new StandIn.Fail(StandIn.UNSUPPORTED, "没有这条知识");
        }
        ids.remove(id);
        if (add) {
            ids.add(0, id);
        }
        return Map.of();
    }
}
