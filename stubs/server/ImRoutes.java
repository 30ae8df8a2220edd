/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the IM endpoints. Their data is the "im" key of store.json:
 * per shop (identity_id) its conversations, each with a customer and its messages.
 *   /rest/im/event/     the IM events (im/common/net/BaseImRequestModel): jsondata {"filter": event} (GET) or
 *                       {"update": event} (POST), answered as data.list[0] (GET) or data.after (POST), each
 *                       {"event": "res.<name>", "body": ...}. The logged-in user acts for its selected shop.
 *   /polling/event/     the long poll ("req.polling"): answers the events that came for this session since its last
 *                       poll, or holds the request up to HOLD_MS until one comes (a chat's poll, naming its customer,
 *                       marks the conversation read when its read_id reaches the last message); the polling status events
 *                       ("polling.type.change", "polling.stop", answered as the IM events) release the session's
 *                       held poll.
 *   /_standin/im/customer/send?shop=S&c_uid=C&text=T   for the tests: customer C sends T to shop S; the message is
 *                       stored and pushed, as "res.message.new" with its notification, to the shop's sessions.
 *   /_standin/im        for the tests: how many polls came, the receipts received, with ?shop=S its unread counts.
 *   /im/file/NAME       a file of a message: those of store.json's "im"."files" (text) and the images the shop
 *                       uploaded (message.post with the image as the multipart part content.image_file names; the
 *                       message answers a readable picture's width and height).
 */

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import javax.imageio.ImageIO;

final class ImRoutes {

    static final long HOLD_MS = 2000;
    static final Map<String, List<Object>> QUEUES = new HashMap<>();   // oauth_token -> events not yet polled
    static final List<Object> RECEIPTS = new ArrayList<>();
    static final Map<String, byte[]> FILES = new HashMap<>();           // uploaded images by name
    static int polls;

    interface Event {
        Object answer(Call r, Map<String, Object> shop, Map<String, Object> body) throws StandIn.Fail;
    }

    /** An IM event's request and its session. */
    record Call(StandIn.Req http, StandIn.Session session) {
    }

    static final Map<String, Event> HANDLERS = new HashMap<>();
    static final Object RELEASE = new Object();

    static void register() {
        for (String list : List.of("user.list", "focus.list", "b.resolve.list", "user.thread.list")) {
            HANDLERS.put(list, (r, shop, body) -> conversationList(list, shop, body));
        }
        HANDLERS.put("connect", ImRoutes::connect);
        HANDLERS.put("message.history", ImRoutes::history);
        HANDLERS.put("message.post", ImRoutes::post);
        HANDLERS.put("user.role", (r, shop, body) ->
                Map.of("user", Map.of("is_b", 1, "total_unread", unread(shop.get("identity_id")), "c_unread", 0)));
        HANDLERS.put("message.received.receipt", (r, shop, body) -> {
            RECEIPTS.addAll(StandIn.cast(body.getOrDefault("messages", List.of())));
            return Map.of("receipt", Map.of());
        });
        HANDLERS.put("focus.add", (r, shop, body) -> mark(shop, body, "focus", 1, "已关注"));
        HANDLERS.put("focus.cancel", (r, shop, body) -> mark(shop, body, "focus", 0, null));
        HANDLERS.put("connection.quit", (r, shop, body) -> mark(shop, body, "resolved", 1, "已解决"));
        HANDLERS.put("message.top", (r, shop, body) -> {
            Map<String, Object> message = StandIn.map(body.get("message"));
            conversation(shop, StandIn.str(message.get("c_uid"))).put("top", "1".equals(message.get("type")) ? 1L : 0L);
            return Map.of("message", Map.of("c_uid", message.get("c_uid"), "ret", 1));
        });
        HANDLERS.put("user.convert", (r, shop, body) -> {
            Map<String, Object> user = StandIn.map(body.get("user"));
            conversation(shop, StandIn.str(user.get("c_uid"))).put("agent", user.get("b_uid"));
            return Map.of("user", user);
        });
        // the messages tab: service status (with the waiting-list entry where the shop has a waiting list
        // in ImInfoRoutes' data, and the count of its guests), deleting a thread, colour marks
        HANDLERS.put("b.connect", (r, shop, body) -> {
            boolean listed = ImInfoRoutes.area(shop).containsKey("waiting");
            return Map.of("user", Map.of("title", shop.get("ota_name"),
                    "is_stop_service", shop.getOrDefault("is_stop_service", 0L), "is_show_waiting_list", listed ? 1 : 0,
                    "have_waiting_customer", listed ? ImInfoRoutes.waiting(shop).size() : 0));
        });
        HANDLERS.put("b.user.service", ImRoutes::serviceStatus);
        HANDLERS.put("app.delete.connect", (r, shop, body) -> {
            Map<String, Object> key = StandIn.map(StandIn.parse(StandIn.str(body.get("thread_key"))));
            conversations(shop).remove(existing(shop, StandIn.str(key.get("c_uid"))));
            return Map.of();
        });
        HANDLERS.put("user.colormark", (r, shop, body) -> {
            Map<String, Object> user = StandIn.map(body.get("user"));
            existing(shop, StandIn.str(user.get("c_uid"))).put("colormarks", user.getOrDefault("colormarks", List.of()));
            return Map.of();
        });
        for (String change : List.of("polling.type.change", "polling.stop")) {
            HANDLERS.put(change, (r, shop, body) -> {
                QUEUES.computeIfAbsent(r.http().param("oauth_token"), k -> new ArrayList<>()).add(RELEASE);
                StandIn.class.notifyAll();
                return Map.of("interval", 0, "timeout", 100);
            });
        }
        StandIn.ROUTES.put("/rest/im/event/", ImRoutes::event);
        StandIn.ROUTES.put("/polling/event/", ImRoutes::poll);
        StandIn.ROUTES.put("/_standin/im/customer/send", ImRoutes::customerSends);
        StandIn.ROUTES.put("/_standin/im", r -> {
            Map<String, Object> unread = new LinkedHashMap<>();   // ?shop=S: its conversations' unread counts
            if (!r.param("shop").isEmpty()) {
                conversations(r.param("shop")).forEach(c -> unread.put(StandIn.str(c.get("c_uid")), c.get("unread")));
            }
            return Map.of("polls", polls, "receipts", RECEIPTS, "unread", unread);
        });
        StandIn.ROUTES.put("/im/file/*", r -> {
            Object text = StandIn.map(StandIn.map(StandIn.STORE.get("im")).get("files")).get(r.arg);
            byte[] file = text != null ? String.valueOf(text).getBytes(java.nio.charset.StandardCharsets.UTF_8) : FILES.get(r.arg);
            if (file == null) {
                throw new StandIn.Fail(404, "no file " + r.arg);
            }
            return new StandIn.Bytes(file);
        });
    }

    // ---- the protocol ----

    static Object event(StandIn.Req http) throws Exception {
        boolean post = "POST".equals(http.method);
        Map<String, Object> request = StandIn.map(http.json("jsondata").get(post ? "update" : "filter"));
        String name = String.valueOf(request.get("event")).replaceFirst("^req\\.", "");
        Event event = HANDLERS.get(name);
        if (event == null) {
            throw new StandIn.Fail(StandIn.UNSUPPORTED, "暂不支持 " + name);
        }
        StandIn.Session session = http.session();
        Object body = event.answer(new Call(http, session), shop(session), StandIn.map(request.getOrDefault("body", Map.of())));
        Map<String, Object> answer = entity("res." + name, body);
        return post ? Map.of("after", answer) : Map.of("list", List.of(answer));
    }

    static Object poll(StandIn.Req http) throws Exception {
        if (!"req.polling".equals(StandIn.map(http.json("jsondata").get("filter")).get("event"))) {
            return event(http);
        }
        StandIn.Session session = http.session();
        polls++;
        // a chat's poll (user.c_uid) carries the last message read there: the conversation is read up to it
        Map<String, Object> body = StandIn.map(StandIn.map(http.json("jsondata").get("filter")).getOrDefault("body", Map.of()));
        Object shopId = session.user().get("selected_shop");
        Map<String, Object> c = shopId == null ? null
                : conversation(shopId, StandIn.str(StandIn.map(body.getOrDefault("user", Map.of())).get("c_uid")));
        if (c != null && parse(StandIn.map(body.getOrDefault("message", Map.of())).get("read_id"), 0) >= lastId(c)) {
            c.put("unread", 0L);
        }
        List<Object> queue = QUEUES.computeIfAbsent(http.param("oauth_token"), k -> new ArrayList<>());
        long end = System.currentTimeMillis() + HOLD_MS;
        // waiting on the monitor that StandIn.handle holds lets the other requests through meanwhile
        for (long left; queue.isEmpty() && (left = end - System.currentTimeMillis()) > 0; ) {
            StandIn.class.wait(left);
        }
        List<Object> events = new ArrayList<>(queue);
        queue.clear();
        events.removeIf(e -> e == RELEASE);
        return Map.of("list", events);
    }

    static Object customerSends(StandIn.Req http) {
        String shopId = http.param("shop"), cUid = http.param("c_uid"), text = http.param("text");
        Map<String, Object> shop = StandIn.shop(shopId);
        Map<String, Object> conversation = conversation(shopId, cUid);
        if (conversation == null) {
            conversation = new LinkedHashMap<>(Map.of("c_uid", cUid, "name", "游客" + cUid, "avatar", "",
                    "unread", 0L, "messages", new ArrayList<>()));
            conversations(shopId).add(conversation);
        }
        conversation.put("unread", (Long) conversation.get("unread") + 1);
        conversation.remove("resolved");
        Map<String, Object> message = store(conversation, cUid, 1, Map.of("text", text));
        Map<String, Object> item = new LinkedHashMap<>(item(shop, conversation, message));
        String url = "https://m.tripguide.example/nb/public/sharejump.php?type=2000&isb=1&cid=" + cUid;
        item.put("push", Map.of("url", url, "title", conversation.get("name"), "content", text));
        Map<String, Object> event = entity("res.message.new", Map.of("message", item));
        for (Map.Entry<String, StandIn.Session> session : StandIn.SESSIONS.entrySet()) {
            if (shopId.equals(session.getValue().user().get("selected_shop"))) {
                QUEUES.computeIfAbsent(session.getKey(), k -> new ArrayList<>()).add(event);
            }
        }
        StandIn.class.notifyAll();
        return Map.of("message", item);
    }

    // ---- events ----

    static Object conversationList(String list, Map<String, Object> shop, Map<String, Object> body) {
        Map<String, Object> page = StandIn.map(body.getOrDefault("page", Map.of()));
        long no = page.get("no") == null ? 1 : (Long) page.get("no");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : conversations(shop)) {
            boolean resolved = Objects.equals(c.get("resolved"), 1L);
            if (list.equals("focus.list") ? Objects.equals(c.get("focus"), 1L)
                    : list.equals("b.resolve.list") == resolved) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> c) -> !Objects.equals(c.get("top"), 1L))
                .thenComparing(c -> -lastTime(c)));
        int size = 20, from = (int) Math.min(rows.size(), (no - 1) * size);
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> c : rows.subList(from, Math.min(rows.size(), from + size))) {
            users.add(user(shop, c));
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("title", shop.get("ota_name"));
        user.put("list", users);
        user.put("config", List.of(Map.of("thread_type", "ota", "thread_key", threadKeyOf(shop, null))));
        user.put("page", Map.of("num", size, "no", no, "data_total", rows.size()));
        return Map.of("user", user);
    }

    static Object connect(Call r, Map<String, Object> shop, Map<String, Object> body) throws StandIn.Fail {
        String cUid = StandIn.str(StandIn.map(body.getOrDefault("user", Map.of())).get("c_uid"));
        Map<String, Object> c = existing(shop, cUid);
        c.put("unread", 0L);
        Map<String, Object> config = new LinkedHashMap<>(config(shop, c));
        config.putAll(Map.of("could_talk", "1", "could_send_photo_message", "1", "could_enter_cuser_info", "1",
                "could_send_product", "1", "could_send_coupon", "1", "max_id", String.valueOf(lastId(c))));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("title", c.get("name"));
        user.put("c_uid", cUid);
        user.put("c_user", Map.of("uid", cUid, "user_name", c.get("name"), "user_avatar", c.get("avatar")));
        user.put("config", config);
        user.put("action_list", List.of(Map.of("cmd", "request_history")));
        user.put("menu", List.of());
        return Map.of("user", user);
    }

    static Object history(Call r, Map<String, Object> shop, Map<String, Object> body) throws StandIn.Fail {
        Map<String, Object> c = existing(shop, StandIn.str(StandIn.map(body.get("message")).get("to_uid")));
        Map<String, Object> page = StandIn.map(body.getOrDefault("page", Map.of()));
        long before = parse(page.get("msg_id"), Long.MAX_VALUE), num = parse(page.get("num"), 30);
        List<Map<String, Object>> older = new ArrayList<>();
        for (Map<String, Object> m : messages(c)) {
            if (Long.parseLong(StandIn.str(m.get("id"))) < before) {
                older.add(m);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> m : older.subList((int) Math.max(0, older.size() - num), older.size())) {
            items.add(item(shop, c, m));
        }
        return Map.of("message", items);
    }

    static Object post(Call r, Map<String, Object> shop, Map<String, Object> body) throws StandIn.Fail {
        Map<String, Object> message = StandIn.map(body.get("message"));
        Map<String, Object> c = existing(shop, StandIn.str(message.get("to_uid")));
        Map<String, Object> content = StandIn.map(message.getOrDefault("content", Map.of()));
        byte[] image = r.http().files.get(String.valueOf(content.get("image_file")));
        if (image != null) {
            String name = "img" + (nextId + 1) + ".png", url = "https://" + r.http().host + "/im/file/" + name;
            FILES.put(name, image);
            Map<String, Object> picture = new LinkedHashMap<>(Map.of("oimg", url, "bimg", url));
            try {
                BufferedImage read = ImageIO.read(new ByteArrayInputStream(image));
                if (read != null) {   // as a picture server would: the size in pixels of a readable picture
                    picture.put("width", read.getWidth());
                    picture.put("height", read.getHeight());
                }
            } catch (IOException notAPicture) {
                // stored as it came, without a size
            }
            content = Map.of("image", picture);
        }
        Map<String, Object> stored = store(c, StandIn.str(r.session().user().get("uid")), (Long) message.get("type"), content);
        return Map.of("message", item(shop, c, stored), "user", Map.of("uid", r.session().user().get("uid")));
    }

    static Object mark(Map<String, Object> shop, Map<String, Object> body, String key, long value, String status) {
        Map<String, Object> user = StandIn.map(body.get("user"));
        String cUid = StandIn.str(user.getOrDefault("c_uid", user.get("uid")));
        Map<String, Object> c = conversation(shop, cUid);
        if (c != null) {
            c.put(key, value);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Map.of("id", 1, "c_uid", cUid));
        answer.put("status_key", status);
        return Map.of("user", answer);
    }

    /** serviceStatus 1 takes guests, 0 stops; the shop's sessions hear the new is_stop_service through polling. */
    static Object serviceStatus(Call r, Map<String, Object> shop, Map<String, Object> body) {
        long stopped = Objects.equals(StandIn.map(body.get("user")).get("serviceStatus"), 1L) ? 0L : 1L;
        shop.put("is_stop_service", stopped);
        Map<String, Object> event = entity("res.status.update", Map.of("user", Map.of("status", stopped)));
        for (Map.Entry<String, StandIn.Session> session : StandIn.SESSIONS.entrySet()) {
            if (Objects.equals(shop.get("identity_id"), session.getValue().user().get("selected_shop"))) {
                QUEUES.computeIfAbsent(session.getKey(), k -> new ArrayList<>()).add(event);
            }
        }
        StandIn.class.notifyAll();
        return Map.of("user", Map.of("is_stop_service", stopped));
    }

    // ---- the store ----

    static Map<String, Object> shop(StandIn.Session session) throws StandIn.Fail {
        Object selected = session.user().get("selected_shop");
        Map<String, Object> shop = selected == null ? null : StandIn.shop(selected);
        if (shop == null || shop.get("im_group_id") == null) {
            throw new StandIn.Fail(StandIn.NO_PERMISSION, "当前店铺没有IM权限");
        }
        return shop;
    }

    static List<Map<String, Object>> conversations(Object shopOrId) {
        Object id = shopOrId instanceof Map<?, ?> shop ? shop.get("identity_id") : shopOrId;
        Map<String, Object> shops = StandIn.map(StandIn.map(StandIn.STORE.get("im")).get("shops"));
        return StandIn.cast(shops.computeIfAbsent(String.valueOf(id), k -> new ArrayList<>()));
    }

    static Map<String, Object> conversation(Object shop, String cUid) {
        for (Map<String, Object> c : conversations(shop)) {
            if (c.get("c_uid").equals(cUid)) {
                return c;
            }
        }
        return null;
    }

    static Map<String, Object> existing(Map<String, Object> shop, String cUid) throws StandIn.Fail {
        Map<String, Object> c = conversation(shop, cUid);
        if (c == null) {
            throw new StandIn.Fail(StandIn.UNSUPPORTED, "会话不存在");
        }
        return c;
    }

    static List<Map<String, Object>> messages(Map<String, Object> c) {
        return StandIn.cast(c.get("messages"));
    }

    static long nextId = 1000;

    static Map<String, Object> store(Map<String, Object> c, String from, long type, Map<String, Object> content) {
        for (Map<String, Object> m : messages(c)) {
            nextId = Math.max(nextId, Long.parseLong(StandIn.str(m.get("id"))));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++nextId));
        m.put("from", from);
        m.put("type", type);
        m.put("content", content);
        m.put("timestamp", System.currentTimeMillis() / 1000);
        messages(c).add(m);
        return m;
    }

    // ---- the answers' shapes ----

    /** A message as IMMessageItemModel reads it. */
    static Map<String, Object> item(Map<String, Object> shop, Map<String, Object> c, Map<String, Object> m) {
        boolean fromCustomer = c.get("c_uid").equals(m.get("from"));
        Map<String, Object> customer = Map.of("uid", c.get("c_uid"), "user_name", c.get("name"),
                "user_avatar", c.get("avatar"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", m.get("id"));
        item.put("type", m.get("type"));
        item.put("timestamp", m.get("timestamp"));
        item.put("to_uid", fromCustomer ? shop.get("ota_id") : c.get("c_uid"));
        item.put("f_user", fromCustomer ? customer : Map.of("uid", m.get("from"), "user_name", shop.get("ota_name"),
                "user_avatar", shop.get("ota_icon")));
        item.put("c_user", customer);
        item.put("config", Map.of("thread_type", "ota", "thread_key", threadKeyOf(shop, c)));
        item.put("content", m.get("content"));
        return item;
    }

    /** A conversation as the lists' User reads it. */
    static Map<String, Object> user(Map<String, Object> shop, Map<String, Object> c) {
        List<Map<String, Object>> messages = messages(c);
        Map<String, Object> last = messages.isEmpty() ? Map.of() : messages.get(messages.size() - 1);
        Map<String, Object> content = StandIn.map(last.getOrDefault("content", Map.of()));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", Long.parseLong(StandIn.str(c.get("c_uid"))));
        user.put("url", "https://m.tripguide.example/nb/public/sharejump.php?type=2000&isb=1&cid=" + c.get("c_uid"));
        user.put("unread_num", c.get("unread"));
        user.put("last_msg_time", lastTime(c));
        user.put("status_key", Objects.equals(c.get("resolved"), 1L) ? "已解决"
                : Objects.equals(c.get("focus"), 1L) ? "已关注" : null);
        user.put("status_text", content.getOrDefault("text", ""));
        user.put("colormarks", c.getOrDefault("colormarks", List.of()));
        user.put("config", config(shop, c));
        user.put("user_info", Map.of("id", c.get("c_uid"), "ota_id", shop.get("ota_id"), "name", c.get("name"),
                "image_url", c.get("avatar"), "status", 1));
        return user;
    }

    static Map<String, Object> config(Map<String, Object> shop, Map<String, Object> c) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("thread_type", "ota");
        config.put("thread_key", threadKeyOf(shop, c));
        // as the lists' menus read them: focus and top "2" on, "1" off; resolved "1" while it can be resolved
        config.put("focus", Objects.equals(c.get("focus"), 1L) ? "2" : "1");
        config.put("top", Objects.equals(c.get("top"), 1L) ? "2" : "1");
        config.put("resolved", Objects.equals(c.get("resolved"), 1L) ? "0" : "1");
        config.put("convert", "1");
        return config;
    }

    /** A thread is the shop's conversation with one customer; the lists' config names the shop alone. */
    static String threadKeyOf(Map<String, Object> shop, Map<String, Object> c) {
        Map<String, Object> key = new LinkedHashMap<>();
        key.put("ota_id", shop.get("ota_id"));
        if (c != null) {
            key.put("c_uid", c.get("c_uid"));
        }
        return StandIn.json(key);
    }

    static Map<String, Object> entity(String event, Object body) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("event", event);
        entity.put("body", body);
        entity.put("time", String.valueOf(System.currentTimeMillis()));
        entity.put("version", "1.0");
        return entity;
    }

    /** The messages a shop's customers sent that it has not read (also the auth answer's unread count). */
    static long unread(Object shopId) {
        return conversations(shopId).stream().mapToLong(c -> (Long) c.get("unread")).sum();
    }

    static long lastTime(Map<String, Object> c) {
        List<Map<String, Object>> messages = messages(c);
        return messages.isEmpty() ? 0 : (Long) messages.get(messages.size() - 1).get("timestamp");
    }

    static long lastId(Map<String, Object> c) {
        List<Map<String, Object>> messages = messages(c);
        return messages.isEmpty() ? 0 : Long.parseLong(StandIn.str(messages.get(messages.size() - 1).get("id")));
    }

    static long parse(Object value, long fallback) {
        try {
            long n = Long.parseLong(String.valueOf(value));
            return n > 0 ? n : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
