/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the notification endpoints message/... of the merchant
 * API (merchant/data/message). Its state is the "messages" part of store.json: the notice types, each user's (uid)
 * messages with their read state, and the subscription categories, of which each user gets an own copy at the first
 * request that the set_ endpoints then change.
 *   get_notice_type_list/v1  every type with the user's unread count and newest message
 *   get_msg_list/v1          a type's messages, newest first, a page of jsondata.page.num after the boundary (the
 *                            last msg_id of the page before); the messages sent are read from then on
 *   set_all_read/v1          every message of the user read
 *   get_subscribe_list/v2, set_subscribe/v2 (msg_type, status 1 on / 0 off),
 *   set_sub_subscribe/v1 (msg_type of a sub_list entry, status 1 subscribe and remind, 2 subscribe only, 3 not)
 */

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

final class MessageRoutes {

    static void register() {
        String api = "/api/message/";
        StandIn.ROUTES.put(api + "get_notice_type_list/v1", MessageRoutes::typeList);
        StandIn.ROUTES.put(api + "get_msg_list/v1", MessageRoutes::messageList);
        StandIn.ROUTES.put(api + "set_all_read/v1", r -> {
            messages(r).forEach(m -> m.put("unread", 0L));
            return Map.of();
        });
        StandIn.ROUTES.put(api + "get_subscribe_list/v2", r -> Map.of("list", subscriptions(r)));
        StandIn.ROUTES.put(api + "set_subscribe/v2", r -> {
            for (Map<String, Object> item : subscriptions(r)) {
                if (item.get("msg_type").equals(r.param("msg_type"))) {
                    item.put("status", Long.parseLong(r.param("status")));
                    return Map.of();
                }
            }
            throw new StandIn.Fail(StandIn.UNSUPPORTED, "没有该消息类型");
        });
        StandIn.ROUTES.put(api + "set_sub_subscribe/v1", r -> {
            for (Map<String, Object> item : subscriptions(r)) {
                for (Map<String, Object> sub : StandIn.<List<Map<String, Object>>>cast(item.get("sub_list"))) {
                    if (sub.get("msg_type").equals(r.param("msg_type"))) {
                        sub.put("status", Long.parseLong(r.param("status")));
                        return Map.of();
                    }
                }
            }
            throw new StandIn.Fail(StandIn.UNSUPPORTED, "没有该消息类型");
        });
    }

    static Map<String, Object> data() {
        return StandIn.map(StandIn.STORE.get("messages"));
    }

    /** The logged-in user's messages, newest first. */
    static List<Map<String, Object>> messages(StandIn.Req r) throws StandIn.Fail {
        Map<String, Object> users = StandIn.map(data().get("users"));
        return StandIn.cast(users.computeIfAbsent(StandIn.str(r.session().user().get("uid")), uid -> new ArrayList<>()));
    }

    static Object typeList(StandIn.Req r) throws StandIn.Fail {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> type : StandIn.<List<Map<String, Object>>>cast(data().get("types"))) {
            Map<String, Object> newest = null;
            long unread = 0;
            for (Map<String, Object> m : messages(r)) {
                if (m.get("type").equals(type.get("notice_type"))) {
                    newest = newest == null ? m : newest;
                    unread += (Long) m.getOrDefault("unread", 0L);
                }
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("notice_type", type.get("notice_type"));
            item.put("timestamp", newest == null ? 0 : newest.get("timestamp"));
            item.put("icon", type.get("icon"));
            item.put("title", type.get("title"));
            item.put("sub_title", newest == null ? "" : newest.get("title"));
            item.put("unread_num", unread);
            item.put("url", "mfwmerchant://merchant/message/list/detail?notice_type=" + type.get("notice_type")
                    + "&notice_title=" + URLEncoder.encode(StandIn.str(type.get("title")), UTF_8));
            list.add(item);
        }
        return Map.of("list", list);
    }

    static Object messageList(StandIn.Req r) throws StandIn.Fail {
        Map<String, Object> json = r.json("jsondata");
        Map<String, Object> page = StandIn.map(json.getOrDefault("page", Map.of()));
        String type = StandIn.str(json.get("notice_type")), boundary = StandIn.str(page.get("boundary"));
        long num = (Long) page.getOrDefault("num", 10L);
        List<Map<String, Object>> ofType = new ArrayList<>();
        for (Map<String, Object> m : messages(r)) {
            if (type == null || type.equals(m.get("type"))) {
                ofType.add(m);
                if (m.get("id").equals(boundary)) {
                    ofType.clear();
                }
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : ofType.subList(0, (int) Math.min(num, ofType.size()))) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("content", m.get("content"));
            message.put("icon", "");
            message.put("title", m.get("title"));
            message.put("url", m.get("url"));
            message.put("is_unread", m.getOrDefault("unread", 0L));
            message.put("msg_id", m.get("id"));
            message.put("msg_type", m.get("type"));
            message.put("timestamp", StandIn.str(m.get("timestamp")));
            list.add(Map.of("style", style(m.get("type")), "message", message,
                    "extension", m.getOrDefault("extension", Map.of())));
            m.put("unread", 0L);
        }
        boolean next = ofType.size() > num;
        return Map.of("list", list, "page", Map.of("next", next,
                "next_boundary", list.isEmpty() ? "" : StandIn.str(ofType.get(list.size() - 1).get("id"))));
    }

    static Object style(Object noticeType) {
        for (Map<String, Object> type : StandIn.<List<Map<String, Object>>>cast(data().get("types"))) {
            if (type.get("notice_type").equals(noticeType)) {
                return type.get("style");
            }
        }
        return "";
    }

    /** The user's subscription categories: a copy of the store's defaults made at the first request. */
    static List<Map<String, Object>> subscriptions(StandIn.Req r) throws StandIn.Fail {
        Map<String, Object> users = StandIn.map(data().computeIfAbsent("subscribed", k -> new LinkedHashMap<>()));
        return StandIn.cast(users.computeIfAbsent(StandIn.str(r.session().user().get("uid")),
                uid -> StandIn.parse(StandIn.json(data().get("subscriptions")))));
    }
}
