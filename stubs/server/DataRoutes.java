/*
 * Backend stand-in (see StandIn.java), NOT the app's code: the data-centre endpoints data_center/... of the merchant
 * API (merchant/datacentre/DataCentreRepository). Every figure is computed, for the shop asked for (ota_id, else the
 * logged-in user's selected shop), from its orders, page views, staff and review counts in datacentre.json, over the
 * request's date range (time_range = a number of days back from yesterday; the period before it of the same length
 * is the comparison), business line and platform. A shop with no entry there has no data: zero figures, empty lists.
 */

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

final class DataRoutes {


    // the quotas of each trend card (its request_key), and their titles
    static final Map<String, List<String>> CARDS = Map.of(
            "core_overview", List.of("gmv", "orders", "visitors", "conversion"),
            "products_pv", List.of("product_pv"), "shop_pv", List.of("shop_pv"),
            "orders", List.of("orders", "paid_orders"), "payment", List.of("gmv"),
            "discount", List.of("discount"), "refund", List.of("refund"));
    static final Map<String, String> TITLES = Map.of("gmv", "支付金额", "orders", "下单数", "paid_orders", "支付订单数",
            "visitors", "访客数", "conversion", "支付转化率", "product_pv", "产品展现量", "shop_pv", "主页浏览量",
            "discount", "优惠金额", "refund", "退款金额");

    static void register() {
        String api = "/api/data_center/";
        StandIn.ROUTES.put(api + "get_home_page/v1", DataRoutes::homePage);
        StandIn.ROUTES.put(api + "get_pv_page/v1", DataRoutes::pvPage);
        StandIn.ROUTES.put(api + "get_trade_page/v1", DataRoutes::tradePage);
        StandIn.ROUTES.put(api + "get_ota_quota_list/v1", r -> Map.of("list", quotas(new Query(r), r.param("type"))));
        StandIn.ROUTES.put(api + "get_ota_quota_trend/v1", DataRoutes::trend);
        StandIn.ROUTES.put(api + "get_rank_list/v1", DataRoutes::rankList);
        StandIn.ROUTES.put(api + "get_performance_list/v1", DataRoutes::performanceList);
        StandIn.ROUTES.put(api + "get_flow_source/v1", DataRoutes::flowSource);
        StandIn.ROUTES.put(api + "get_trade_overview/v1", DataRoutes::tradeOverview);
        StandIn.ROUTES.put(api + "get_trade_converation_rate/v2", DataRoutes::tradeRate);
    }

    /** A request's shop and filter: records of days_ago in (offset, offset + days], of its line and platform. */
    static class Query {
        final Map<String, Object> shop;
        final int days;
        int offset;
        final String line, platform;

        Query(StandIn.Req r) throws StandIn.Fail {
            String ota = r.param("ota_id");
            StandIn.Session session = r.session();
            if (ota.isEmpty()) {
                ota = StandIn.str(StandIn.shop(session.user().get("selected_shop")).get("ota_id"));
            }
            Map<String, Object> shops = StandIn.map(data().get("shops"));
            shop = StandIn.map(shops.getOrDefault(ota, Map.of()));
            days = r.param("time_range").matches("\\d+") ? Integer.parseInt(r.param("time_range")) : 7;
            line = r.param("business_line").equals("all") ? "" : r.param("business_line");
            platform = r.param("platform").equals("all") ? "" : r.param("platform");
        }

        List<Map<String, Object>> records(String kind) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> rec : list(shop, kind)) {
                long ago = num(rec.get("days_ago"));
                if (ago > offset && ago <= offset + days && (platform.isEmpty() || platform.equals(rec.get("platform")))
                        && (line.isEmpty() || !rec.containsKey("product") || line.equals(lineOf(rec.get("product"))))) {
                    out.add(rec);
                }
            }
            return out;
        }

        String lineOf(Object product) {
            for (Map<String, Object> p : list(shop, "products")) {
                if (p.get("id").equals(product)) {
                    return StandIn.str(p.get("line"));
                }
            }
            return "";
        }

        double sum(String kind, ToDoubleFunction<Map<String, Object>> f) {
            return records(kind).stream().mapToDouble(f).sum();
        }

        /** The quota's raw value over this query's period. */
        double value(String quota) {
            return switch (quota) {
                case "gmv" -> sum("orders", o -> num(o.get("paid")) * num(o.get("amount")));
                case "orders" -> records("orders").size();
                case "paid_orders" -> sum("orders", o -> num(o.get("paid")));
                case "visitors" -> value("product_pv") + value("shop_pv");
                case "conversion" -> ratio(value("paid_orders"), value("visitors"));
                case "product_pv" -> sum("views", v -> num(v.get("count")));
                case "shop_pv" -> sum("shop_views", v -> num(v.get("count")));
                case "discount" -> sum("orders", o -> num(o.get("paid")) * num(o.get("discount")));
                case "refund" -> sum("orders", o -> num(o.get("refund")));
                default -> 0;
            };
        }
    }

    static Object homePage(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        Map<String, Object> page = new LinkedHashMap<>();
        if (q.shop.containsKey("notice")) {
            page.put("notice", Map.of("content", q.shop.get("notice")));
        }
        page.put("trade_overview", Map.of("request_key", "trade_overview", "title", "交易总览",
                "count_date", LocalDate.now().toString(), "business_lines", lines()));
        page.put("ota_grade", grade(q));
        page.put("core_overview", card(q, "core_overview", "核心数据", List.of(nk("近7天", "7"), nk("近30天", "30"))));
        page.put("products_overview", Map.of("request_key", "rank_sale", "title", "产品销量排行",
                "time_range", List.of(nk("近7天", "7"), nk("近30天", "30"))));
        page.put("staff_overview", Map.of("title", "员工业绩", "data_range", "近30天",
                "sale_top_list", Map.of("request_key", "staff_sale", "title", "销售榜"),
                "conversion_top_list", Map.of("request_key", "staff_conversion", "title", "转化榜")));
        return page;
    }

    static Object pvPage(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("filters", filters());
        page.put("products_pv", card(q, "products_pv", "产品展现量", null));
        page.put("shop_pv", card(q, "shop_pv", "主页浏览量", null));
        page.put("products_pv_top", Map.of("request_key", "rank_pv", "title", "产品浏览次数排行"));
        page.put("products_pv_source", Map.of("title", "流量来源TOP", "analysis", Map.of("title", "来源分析",
                "contents", List.of(Map.of("text", "访客多来自搜索时，完善产品标题和关键词能带来更多访问。",
                        "learn_more", "了解更多")))));
        return page;
    }

    static Object tradePage(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("filters", filters());
        page.put("trade_rate", Map.of("request_key", "trade_rate", "title", "交易转化率"));
        page.put("orders", card(q, "orders", "订单", null));
        page.put("payment", card(q, "payment", "支付", null));
        page.put("discount", card(q, "discount", "优惠", null));
        page.put("refund", card(q, "refund", "退款", null));
        return page;
    }

    /** A trend card: its quotas over the default period (the first time range, else 7 days). */
    static Map<String, Object> card(Query q, String key, String title, List<Object> timeRange) {
        Map<String, Object> card = new LinkedHashMap<>(Map.of("request_key", key, "title", title, "quota_list",
                quotas(q, key)));
        if (timeRange != null) {
            card.put("time_range", timeRange);
        }
        return card;
    }

    /** The card's quotas over the query's period, each compared with the period before. */
    static List<Object> quotas(Query q, String card) {
        List<Object> out = new ArrayList<>();
        for (String key : CARDS.getOrDefault(card, List.of())) {
            double now = q.value(key);
            q.offset = q.days;
            double before = q.value(key);
            q.offset = 0;
            Map<String, Object> quota = new LinkedHashMap<>(Map.of("key", key, "title", TITLES.get(key),
                    "value", format(key, now), "sub_title", "较前" + q.days + "天"));
            quota.put("up", now > before ? 1 : now < before ? 2 : 0);
            quota.put("percent_diff", before == 0 ? (now == 0 ? "0%" : "100%")
                    : percent(Math.abs(now - before) / before));
            out.add(quota);
        }
        return out;
    }

    /** get_ota_quota_trend: the quota (key) day by day over the period. */
    static Object trend(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        if (q.shop.isEmpty()) {
            return Map.of("trends", List.of());
        }
        int days = q.days;
        List<Object> trends = new ArrayList<>();
        Query day = new Query(r) {
            @Override
            List<Map<String, Object>> records(String kind) {
                return q.records(kind).stream().filter(rec -> num(rec.get("days_ago")) == offset + 1).toList();
            }
        };
        for (int ago = days; ago >= 1; ago--) {
            day.offset = ago - 1;
            double value = day.value(r.param("key"));
            trends.add(Map.of("value", String.valueOf(value), "symbol_value", format(r.param("key"), value),
                    "data", LocalDate.now().minusDays(ago).format(DateTimeFormatter.ofPattern("MM-dd"))));
        }
        return Map.of("trends", trends);
    }

    /** get_rank_list: the products by paid orders (rank_sale) or by views (rank_pv) over the period. */
    static Object rankList(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        boolean sale = !r.param("key").equals("rank_pv");
        Map<String, Double> score = new LinkedHashMap<>();
        for (Map<String, Object> rec : q.records(sale ? "orders" : "views")) {
            score.merge(StandIn.str(rec.get("product")), (double) num(rec.get(sale ? "paid" : "count")), Double::sum);
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : list(q.shop, "products")) {
            double s = score.getOrDefault(StandIn.str(p.get("id")), 0.0);
            if (s > 0) {
                rows.add(Map.of("img_url", p.get("img_url"), "name", p.get("name"),
                        "performance", (long) s + (sale ? "单" : "次"), "_s", s));
            }
        }
        return Map.of("list", ranked(rows));
    }

    /** get_performance_list: the staff by paid amount (staff_sale) or paid orders per consultation, 30 days. */
    static Object performanceList(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r) {
            @Override
            List<Map<String, Object>> records(String kind) {
                return list(shop, kind).stream().filter(rec -> num(rec.get("days_ago")) <= 30).toList();
            }
        };
        boolean sale = r.param("key").equals("staff_sale");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> staff : list(q.shop, "staff")) {
            double amount = 0, paid = 0;
            for (Map<String, Object> o : q.records("orders")) {
                if (staff.get("uid").equals(o.get("staff"))) {
                    amount += num(o.get("paid")) * num(o.get("amount"));
                    paid += num(o.get("paid"));
                }
            }
            double s = sale ? amount : ratio(paid, num(staff.get("consults")));
            rows.add(Map.of("uid", staff.get("uid"), "name", staff.get("name"),
                    "performance", sale ? format("gmv", s) : percent(s), "_s", s));
        }
        return Map.of("list", ranked(rows));
    }

    /** get_flow_source: the product views of the period by where the visitors came from. */
    static Object flowSource(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        Map<String, Long> sources = new TreeMap<>();
        for (Map<String, Object> v : q.records("views")) {
            sources.merge(StandIn.str(v.get("source")), num(v.get("count")), Long::sum);
        }
        List<Object> rows = new ArrayList<>();
        sources.forEach((from, n) -> rows.add(Map.of("visitor_from", from, "visitor_num", n)));
        String top = sources.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        return Map.of("product_flow_source", rows,
                "product_flow_report", top == null ? "" : "近" + q.days + "天访客主要来自" + top);
    }

    /** get_trade_overview: this month's paid amount (of the business line), its level and rank among the peers. */
    static Object tradeOverview(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        LocalDate today = LocalDate.now();
        double gmv = monthGmv(q, today.getDayOfMonth() - 1, today.getDayOfMonth());
        double last = monthGmv(q, today.getDayOfMonth() - 1 + today.minusMonths(1).lengthOfMonth(),
                today.minusMonths(1).lengthOfMonth());
        Map<String, Object> peers = StandIn.map(q.shop.getOrDefault("peers", Map.of()));
        long rank = rank(gmv, peers.get("month_gmv")), lastRank = rank(last, peers.get("last_month_gmv"));
        List<Object> levels = StandIn.cast(data().get("level_gmv"));
        long level = levels.stream().filter(l -> num(l) <= gmv).count();
        double target = num(q.shop.getOrDefault("month_target", 0L));
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("level", level);
        detail.put("rank", rank);
        detail.put("up", rank < lastRank ? 1 : 0);
        detail.put("rank_diff", Math.abs(lastRank - rank));
        detail.put("gmv", gmv);
        detail.put("target", String.valueOf((long) target));
        detail.put("finish_target", String.valueOf((long) gmv));
        detail.put("finish_percent", percent(ratio(gmv, target)));
        detail.put("level_gmv", levels);
        return Map.of("trade_detail", detail);
    }

    /** get_trade_converation_rate: the funnel views -> orders -> paid orders of the period, and its rates. */
    static Object tradeRate(StandIn.Req r) throws StandIn.Fail {
        Query q = new Query(r);
        double views = q.value("product_pv"), orders = q.value("orders"), paid = q.value("paid_orders");
        double ordered = q.sum("orders", o -> num(o.get("amount")));
        return Map.of("data", List.of(
                        band("浏览", List.of(nv("产品展现量", format("orders", views)))),
                        band("下单", List.of(nv("下单数", format("orders", orders)), nv("下单金额", format("gmv", ordered)))),
                        band("支付", List.of(nv("支付订单数", format("orders", paid)),
                                nv("支付金额", format("gmv", q.value("gmv")))))),
                "rate_list", List.of(nv("浏览-下单转化率", percent(ratio(orders, views))),
                        nv("下单-支付转化率", percent(ratio(paid, orders))),
                        nv("浏览-支付转化率", percent(ratio(paid, views)))));
    }

    /** The grade: the mean share of replied consultations, paid orders not refunded and good reviews, of 100. */
    static Object grade(Query q) {
        double consults = 0, replied = 0;
        for (Map<String, Object> s : list(q.shop, "staff")) {
            consults += num(s.get("consults"));
            replied += num(s.get("replied"));
        }
        double paid = 0, kept = 0;
        for (Map<String, Object> o : list(q.shop, "orders")) {
            paid += num(o.get("paid"));
            kept += num(o.get("paid")) * (num(o.get("refund")) == 0 ? 1 : 0);
        }
        Map<String, Object> reviews = StandIn.map(q.shop.getOrDefault("reviews", Map.of()));
        double good = num(reviews.getOrDefault("good", 0L)), total = num(reviews.getOrDefault("total", 0L));
        List<Object> detail = new ArrayList<>();
        if (consults + paid + total > 0) {
            detail.add(Map.of("title", "咨询回复率", "value", fmt(replied), "total", fmt(consults)));
            detail.add(Map.of("title", "订单履约率", "value", fmt(kept), "total", fmt(paid)));
            detail.add(Map.of("title", "好评率", "value", fmt(good), "total", fmt(total)));
        }
        long score = Math.round(100 * (ratio(replied, consults) + ratio(kept, paid) + ratio(good, total)) / 3);
        long change = score - num(q.shop.getOrDefault("last_month_grade", score));
        return Map.of("title", "店铺等级分", "request_key", "ota_grade", "count_date", LocalDate.now().toString(),
                "score", String.valueOf(score), "change", String.valueOf(Math.abs(change)), "up", change >= 0 ? 1 : 0,
                "detail", detail);
    }

    // ---- helpers ----

    static double monthGmv(Query q, int fromAgo, int days) {
        return list(q.shop, "orders").stream().filter(o -> num(o.get("days_ago")) <= fromAgo
                        && num(o.get("days_ago")) > fromAgo - days
                        && (q.line.isEmpty() || q.line.equals(q.lineOf(o.get("product")))))
                .mapToDouble(o -> num(o.get("paid")) * num(o.get("amount"))).sum();
    }

    static long rank(double gmv, Object peers) {
        return 1 + StandIn.<List<Object>>cast(peers == null ? List.of() : peers).stream()
                .filter(p -> num(p) > gmv).count();
    }

    /** The rows by their score "_s", highest first, without it. */
    static List<Object> ranked(List<Object> rows) {
        rows.sort((a, b) -> Double.compare((Double) StandIn.map(b).get("_s"), (Double) StandIn.map(a).get("_s")));
        List<Object> out = new ArrayList<>();
        for (Object row : rows) {
            Map<String, Object> copy = new LinkedHashMap<>(StandIn.map(row));
            copy.remove("_s");
            out.add(copy);
        }
        return out;
    }

    static List<Object> lines() {
        return List.of(nk("全部", "all"), nk("餐饮", "food"), nk("玩乐", "tour"), nk("门票", "ticket"));
    }

    static Object filters() {
        return Map.of("time_range", List.of(nk("近7天", "7"), nk("近30天", "30")), "business_lines", lines(),
                "platform", List.of(nk("全部平台", "all"), nk("APP", "app"), nk("网页", "web")));
    }

    static Object nk(String name, String key) {
        return Map.of("name", name, "key", key);
    }

    static Object nv(String name, String value) {
        return Map.of("name", name, "value", value);
    }

    static Object band(String title, List<Object> values) {
        return Map.of("title", title, "list", values);
    }

    static double ratio(double a, double b) {
        return b == 0 ? 0 : a / b;
    }

    static String percent(double share) {
        return String.format(Locale.ROOT, "%.2f%%", share * 100);
    }

    static String fmt(double v) {
        return String.valueOf((long) v);
    }

    static String format(String quota, double v) {
        return switch (quota) {
            case "gmv", "discount", "refund" -> String.format(Locale.ROOT, "¥%,d", (long) v);
            case "conversion" -> percent(v);
            default -> fmt(v);
        };
    }

    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    static List<Map<String, Object>> list(Map<String, Object> shop, String kind) {
        return StandIn.cast(shop.getOrDefault(kind, List.of()));
    }

    static Map<String, Object> data() {
        return StandIn.file("datacentre.json");
    }
}
