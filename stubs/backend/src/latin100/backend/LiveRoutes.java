// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * Live broadcasts and replays (the live service; live/live/get is in {@link HomeRoutes}): the
 * categories and room lists, views and recently watched rooms, likes, favourites, the room chat's
 * stored messages, the replay address, gifts and recharge packages, rewards from the user's coin
 * wallet, recharge orders, and the room's ranking. The live chat itself is {@link JimServer}.
 * <p>
 * Lists of the data: "liveCategories" (id, categoryName), "liveRooms" (see
 * {@link HomeRoutes#liveModel}; plus categoryId, videoUrl of a replay, favouredBy), "liveGifts"
 * (id, name, imgUrl, money in coins), "livePackages" (id, number of coins, money in yuan),
 * "wallets" (userid, coins), "liveRewards" (liveId, userid, giftId, num, coins, createdAt),
 * "liveRecharges" (orderNo, userid, packageId, coins, money, payType 1 Alipay / 2 WeChat, status
 * "unpaid" until a payment notice, which no pay stand-in sends), "liveMessages" (id, liveId, userid,
 * chatMsg, createdAt), "liveViews" (userid, liveId, at: the latest view of each room),
 * "liveReports" (id, userid, title, reason, content, createdAt).
 */
public final class LiveRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private LiveRoutes() {
    }

    static void register() {
        Backend.route("live/category/list", LiveRoutes::categories);
        Backend.route("live/live/list", LiveRoutes::rooms);
        Backend.route("live/live/addSeeNum", LiveRoutes::addSeeNum);
        Backend.route("live/live/like", LiveRoutes::like);
        Backend.route("live/live/getVideo", LiveRoutes::video);
        Backend.route("live/msg/add", LiveRoutes::addMessage);
        Backend.route("live/msg/list", LiveRoutes::messages);
        Backend.route("live/report/add", LiveRoutes::report);
        Backend.route("live/config/list", LiveRoutes::configs);
        Backend.route("live/record/reward", LiveRoutes::reward);
        Backend.route("live/record/recharge", LiveRoutes::recharge);
        Backend.route("live/record/list", LiveRoutes::ranking);
        Backend.route("live/record/getRecordTotalMoney", LiveRoutes::totalGiven);
        Backend.route("user/wallet/get", LiveRoutes::wallet);
        Backend.route("user/live/add", LiveRoutes::favourite);
        Backend.route("user/live/list", LiveRoutes::favourites);
        Backend.route("user/seeLive/list", LiveRoutes::watched);
    }

    // ---- lists ----

    static Object categories(Req r, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.list("liveCategories")) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", num(c, "id"));
            item.put("categoryName", str(c, "categoryName"));
            out.add(item);
        }
        return out;
    }

    /** The rooms of a category (0 = every category): live first, then not started, then replays. */
    static Object rooms(Req r, State s) {
        String category = r.str("liveCategoryId", "0");
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : s.list("liveRooms")) {
            if (num(room, "delFlag") != 0) continue;
            if (!"0".equals(category) && !str(room, "categoryId").equals(category)) continue;
            rooms.add(room);
        }
        rooms.sort(Comparator.comparingLong((Map<String, Object> room) -> statusOrder(num(room, "liveStatus")))
                .thenComparing(Comparator.comparingLong((Map<String, Object> room) -> num(room, "liveId")).reversed()));
        return pageOf(models(rooms, r.userId(), s), r);
    }

    private static long statusOrder(long status) {
        return status == 2 ? 0 : status == 1 ? 1 : 2;
    }

    static Object favourites(Req r, State s) {
        String user = signedIn(r);
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> room : s.list("liveRooms")) {
            if (num(room, "delFlag") == 0 && strings(room, "favouredBy").contains(user)) rooms.add(room);
        }
        return pageOf(models(rooms, user, s), r);
    }

    /** The rooms the user opened, the latest first. */
    static Object watched(Req r, State s) {
        String user = signedIn(r);
        List<Map<String, Object>> views = new ArrayList<>();
        for (Map<String, Object> v : s.list("liveViews")) {
            if (str(v, "userid").equals(user)) views.add(v);
        }
        views.sort(Comparator.comparingLong((Map<String, Object> v) -> num(v, "at")).reversed());
        List<Map<String, Object>> rooms = new ArrayList<>();
        for (Map<String, Object> v : views) {
            Map<String, Object> room = s.find("liveRooms", "liveId", str(v, "liveId"));
            if (room != null && num(room, "delFlag") == 0) rooms.add(room);
        }
        return pageOf(models(rooms, user, s), r);
    }

    private static List<Map<String, Object>> models(List<Map<String, Object>> rooms, String user, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> room : rooms) {
            out.add(HomeRoutes.liveModel(room, user, s));
        }
        return out;
    }

    /** One page (pageNum from 1, pageSize) of the items, as the plain list the app reads. */
    private static List<Map<String, Object>> pageOf(List<Map<String, Object>> all, Req r) {
        int size = Math.max(1, r.num("pageSize", 10));
        int from = Math.min((Math.max(1, r.num("pageNum", 1)) - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    // ---- one room ----

    private static Map<String, Object> room(Req r, State s) {
        Map<String, Object> room = s.find("liveRooms", "liveId", r.str("liveId"));
        if (room == null || num(room, "delFlag") != 0) throw new Backend.Fail("直播间不存在");
        return room;
    }

    /** A view: the room's count goes up and the room becomes the user's latest watched. */
    static Object addSeeNum(Req r, State s) {
        Map<String, Object> room = room(r, s);
        room.put("seeNumber", num(room, "seeNumber") + 1);
        String user = r.userId();
        if (!user.isEmpty()) {
            s.list("liveViews").removeIf(v -> str(v, "userid").equals(user) && str(v, "liveId").equals(str(room, "liveId")));
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("userid", user);
            view.put("liveId", num(room, "liveId"));
            view.put("at", s.count("liveViewClock", 1));
            s.list("liveViews").add(view);
        }
        return num(room, "seeNumber");
    }

    /** A like: each one adds to the room's count. */
    static Object like(Req r, State s) {
        signedIn(r);
        Map<String, Object> room = room(r, s);
        room.put("likeNumber", num(room, "likeNumber") + 1);
        return num(room, "likeNumber");
    }

    /** type 1 adds the room to the user's favourites, 2 removes it. */
    static Object favourite(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> room = room(r, s);
        List<String> by = strings(room, "favouredBy");
        by.remove(user);
        if ("1".equals(r.str("type"))) {
            by.add(user);
        } else if (!"2".equals(r.str("type"))) {
            throw new Backend.Fail("参数错误");
        }
        room.put("favouredBy", new ArrayList<Object>(by));
        return Integer.parseInt(r.str("type"));
    }

    static Object video(Req r, State s) {
        Map<String, Object> room = room(r, s);
        if (num(room, "liveStatus") != 3) throw new Backend.Fail("暂无回放");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("liveId", num(room, "liveId"));
        out.put("videoUrl", str(room, "videoUrl").isEmpty() ? str(room, "rtmpPullUrl") : str(room, "videoUrl"));
        return out;
    }

    // ---- stored chat ----

    static Object addMessage(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> room = room(r, s);
        String chatMsg = r.str("chatMsg");
        if (chatMsg.trim().isEmpty()) throw new Backend.Fail("消息内容为空");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.nextId("liveMessages", "id"));
        m.put("liveId", num(room, "liveId"));
        m.put("userid", user);
        m.put("chatMsg", chatMsg);
        m.put("createdAt", LocalDateTime.now().format(TIME));
        s.list("liveMessages").add(m);
        return m.get("id");
    }

    /** A room's messages, the latest first, a page at a time. */
    static Object messages(Req r, State s) {
        Map<String, Object> room = room(r, s);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> m : s.list("liveMessages")) {
            if (str(m, "liveId").equals(str(room, "liveId"))) all.add(m);
        }
        all.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "id")).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : pageOf(all, r)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", num(m, "id"));
            item.put("chatMsg", str(m, "chatMsg"));
            item.put("createdAt", str(m, "createdAt"));
            out.add(item);
        }
        return out;
    }

    /** A report from a room's form: the title it was opened with, a reason, details. */
    static Object report(Req r, State s) {
        String user = signedIn(r);
        String reason = r.str("reason");
        if (reason.trim().isEmpty()) throw new Backend.Fail("请选择举报原因");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("id", s.nextId("liveReports", "id"));
        report.put("userid", user);
        report.put("title", r.str("title"));
        report.put("reason", reason);
        report.put("content", r.str("content"));
        report.put("createdAt", LocalDateTime.now().format(TIME));
        s.list("liveReports").add(report);
        return report.get("id");
    }

    // ---- gifts, wallet, recharge, ranking ----

    /** type 1: recharge packages; type 2: gifts. */
    static Object configs(Req r, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        if ("1".equals(r.str("type"))) {
            for (Map<String, Object> p : s.list("livePackages")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(p, "id"));
                item.put("number", str(p, "number"));
                item.put("money", str(p, "money"));
                out.add(item);
            }
        } else if ("2".equals(r.str("type"))) {
            for (Map<String, Object> g : s.list("liveGifts")) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", num(g, "id"));
                item.put("name", str(g, "name"));
                item.put("imgUrl", str(g, "imgUrl"));
                item.put("money", coins(num(g, "money")));
                out.add(item);
            }
        } else {
            throw new Backend.Fail("参数错误");
        }
        return out;
    }

    static Object wallet(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", user);
        out.put("wMoney", coins(balance(user, s)));
        return out;
    }

    private static long balance(String user, State s) {
        return num(s.find("wallets", "userid", user), "coins");
    }

    private static String coins(long n) {
        return n + ".00";
    }

    /** A gift paid from the wallet; refused when the wallet holds too little. */
    static Object reward(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> room = room(r, s);
        Map<String, Object> gift = s.find("liveGifts", "id", r.str("giftId"));
        if (gift == null) throw new Backend.Fail("礼物不存在");
        int n = r.num("num", 1);
        if (n < 1) throw new Backend.Fail("参数错误");
        long cost = num(gift, "money") * n;
        Map<String, Object> wallet = s.find("wallets", "userid", user);
        if (num(wallet, "coins") < cost) throw new Backend.Fail("舞币余额不足，请先充值");
        if (cost > 0) wallet.put("coins", num(wallet, "coins") - cost);
        Map<String, Object> rec = new LinkedHashMap<>();
        rec.put("liveId", num(room, "liveId"));
        rec.put("userid", user);
        rec.put("giftId", num(gift, "id"));
        rec.put("num", n);
        rec.put("coins", cost);
        rec.put("createdAt", LocalDateTime.now().format(TIME));
        s.list("liveRewards").add(rec);
        return coins(num(wallet, "coins"));
    }

    /**
     * A recharge order, unpaid: the pay parameters of WeChat (payType 2) or the order text of
     * Alipay (payType 1). Coins reach the wallet only on a payment notice.
     */
    static Object recharge(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> pack = s.find("livePackages", "id", r.str("giftId"));
        if (pack == null) throw new Backend.Fail("充值套餐不存在");
        String payType = r.str("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) throw new Backend.Fail("请选择支付方式");
        long seq = s.count("liveRechargeNo", 1);
        String orderNo = "LR" + System.currentTimeMillis() + seq;
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderNo", orderNo);
        order.put("userid", user);
        order.put("packageId", num(pack, "id"));
        order.put("coins", num(pack, "number"));
        order.put("money", str(pack, "money"));
        order.put("payType", Integer.parseInt(payType));
        order.put("status", "unpaid");
        s.list("liveRecharges").add(order);
        if ("1".equals(payType)) {
            // This order text has no sign, charset, timestamp or biz_content, and its app_id is a
            // fixed placeholder, while the Alipay app payment expects an order string signed with
            // the merchant's key.
            return "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&out_trade_no=" + orderNo
                    + "&total_amount=" + str(pack, "money") + "&subject=" + str(pack, "number") + "舞币";
        }
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "YOUR_WECHAT_APP_ID");
        pay.put("partnerid", "stand-in");
        pay.put("prepayid", "wx" + orderNo);
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", Long.toHexString(seq * 0x9E3779B97F4A7C15L));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is a fixed word and partnerid a fixed text, while WeChat's app payment checks a
        // signature made over these fields with the merchant's key.
        pay.put("sign", "unsigned");
        return pay;
    }

    /** The givers of a room, the most generous first. */
    static Object ranking(Req r, State s) {
        Map<String, Object> room = room(r, s);
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Map<String, Object> rec : s.list("liveRewards")) {
            if (!str(rec, "liveId").equals(str(room, "liveId"))) continue;
            totals.merge(str(rec, "userid"), num(rec, "coins"), Long::sum);
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<>(totals.entrySet());
        entries.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : entries) {
            Map<String, Object> u = s.find("users", "userid", e.getKey());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("vipFlag", member(e.getKey(), s) ? 1 : 0);
            item.put("userName", str(u, "name"));
            item.put("userAvatar", str(u, "avatar"));
            item.put("totalWmoney", coins(e.getValue()));
            out.add(item);
        }
        return out;
    }

    /** What the user gave in the room, in coins. */
    static Object totalGiven(Req r, State s) {
        String user = signedIn(r);
        Map<String, Object> room = room(r, s);
        long total = 0;
        for (Map<String, Object> rec : s.list("liveRewards")) {
            if (str(rec, "liveId").equals(str(room, "liveId")) && str(rec, "userid").equals(user)) {
                total += num(rec, "coins");
            }
        }
        return total;
    }

    /** True when the user holds course membership (type 0) now: permanent, or timed and not expired. */
    private static boolean member(String user, State s) {
        String now = LocalDateTime.now(java.time.ZoneId.of("Asia/Shanghai")).format(TIME);
        for (Map<String, Object> v : s.list("vip")) {
            if (!str(v, "userid").equals(user) || !"0".equals(str(v, "type"))) continue;
            String end = str(v, "expiredAt");
            if (end.length() == 10) end += " 23:59:59";
            if (num(v, "rank") == 10 || (num(v, "rank") == 1 && end.compareTo(now) > 0)) return true;
        }
        return false;
    }

    private static String signedIn(Req r) {
        String user = r.userId();
        if (user.isEmpty()) throw new Backend.Fail("请先登录");
        return user;
    }
}
