// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * Courses, their lessons (periods) and teachers: the teacher list, course detail, course and
 * teacher likes, lesson lists, praise, favourites, reads (recently watched), comments and shares;
 * the watch gate CourseidOrder/checkviporbuycourse, course orders and the bought courses.
 * <p>
 * Lists of the data: "courses" (as in HomeRoutes, plus likedBy, shares), "teachers" (plus likedBy,
 * shares), "periods" (periodid, courseid, title, cover, intro, url, duration, readcount, createdAt,
 * praisedBy, favedBy, shares), "periodComments" (id, periodid, memberId, toMemberId, content,
 * createdAt), "periodReads" (id, userid, periodid, readAt), "courseOrders" (orderid, userid,
 * courseid, payType 0 WeChat / 1 Alipay, price, status "unpaid" / "paid", createdAt, paidAt).
 * A course is watchable by a user when its price is zero, when the user holds a paid order of it,
 * or with a valid course VIP (vip/checkvip, type 0). Orders stay unpaid: no payment service answers
 * here.
 */
public final class CourseRoutes {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");

    private CourseRoutes() {
    }

    static void register() {
        Backend.route("teacher/getlist", CourseRoutes::teacherList);
        Backend.route("teacher/like", CourseRoutes::teacherLike);
        Backend.route("teacher/likeStatus", CourseRoutes::teacherLikeStatus);
        Backend.route("teacher/likedList", CourseRoutes::teacherLikedList);
        Backend.route("teacher/share", CourseRoutes::teacherShare);
        Backend.route("course/detail", CourseRoutes::courseDetail);
        Backend.route("course/like", CourseRoutes::courseLike);
        Backend.route("course/likeStatus", CourseRoutes::courseLikeStatus);
        Backend.route("course/likedList", CourseRoutes::courseLikedList);
        Backend.route("course/read", CourseRoutes::courseRead);
        Backend.route("course/share", CourseRoutes::courseShare);
        Backend.route("period/course_list", CourseRoutes::periodList);
        Backend.route("period/praise", CourseRoutes::periodPraise);
        Backend.route("period/fav", CourseRoutes::periodFav);
        Backend.route("period/read", CourseRoutes::periodRead);
        Backend.route("period/recentReadList", CourseRoutes::recentReadList);
        Backend.route("period/readDel", CourseRoutes::readDel);
        Backend.route("period/share", CourseRoutes::periodShare);
        Backend.route("period/comment", CourseRoutes::periodComment);
        Backend.route("period/commentlist", CourseRoutes::periodCommentList);
        Backend.route("period/myComment", CourseRoutes::myComments);
        Backend.route("CourseidOrder/checkviporbuycourse", CourseRoutes::checkVipOrBuy);
        Backend.route("CourseidOrder/make_order", CourseRoutes::makeOrder);
        Backend.route("CourseidOrder/my_course", CourseRoutes::myCourses);
    }

    // ---- teachers ----

    static Object teacherList(Req r, State s) {
        String keyword = r.str("keyword").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : s.list("teachers")) {
            if (!keyword.isEmpty() && !(str(t, "name") + " " + str(t, "remark")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            items.add(teacherItem(t));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** A teacher as TeacherBean / LikedTeacherBean read it. */
    static Map<String, Object> teacherItem(Map<String, Object> t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("teacherid", str(t, "teacherid"));
        out.put("name", str(t, "name"));
        out.put("avatar", str(t, "avatar"));
        out.put("remark", str(t, "remark"));
        out.put("intro", str(t, "intro"));
        out.put("createdAt", str(t, "createdAt"));
        return out;
    }

    static Object teacherLike(Req r, State s) {
        return like(r, s, "teachers", "teacherid", "讲师不存在");
    }

    static Object teacherLikeStatus(Req r, State s) {
        return likeStatus(r, s, "teachers", "teacherid", "讲师不存在");
    }

    static Object teacherLikedList(Req r, State s) {
        String userid = signedIn(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : s.list("teachers")) {
            if (strings(t, "likedBy").contains(userid)) items.add(teacherItem(t));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    static Object teacherShare(Req r, State s) {
        return share(r, s, "teachers", "teacherid", "讲师不存在");
    }

    // ---- courses ----

    static Object courseDetail(Req r, State s) {
        return HomeRoutes.courseItem(course(r, s), s);
    }

    static Object courseLike(Req r, State s) {
        return like(r, s, "courses", "courseid", "课程不存在");
    }

    static Object courseLikeStatus(Req r, State s) {
        return likeStatus(r, s, "courses", "courseid", "课程不存在");
    }

    static Object courseLikedList(Req r, State s) {
        String userid = signedIn(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : s.list("courses")) {
            if (strings(c, "likedBy").contains(userid)) items.add(HomeRoutes.courseItem(c, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    static Object courseRead(Req r, State s) {
        Map<String, Object> c = course(r, s);
        c.put("readcount", num(c, "readcount") + 1);
        return null;
    }

    static Object courseShare(Req r, State s) {
        return share(r, s, "courses", "courseid", "课程不存在");
    }

    private static Map<String, Object> course(Req r, State s) {
        Map<String, Object> c = s.find("courses", "courseid", r.str("courseid"));
        if (c == null) throw new Backend.Fail("课程不存在");
        return c;
    }

    // ---- likes and shares of courses and teachers ----

    private static Object like(Req r, State s, String list, String key, String missing) {
        String userid = signedIn(r);
        Map<String, Object> item = s.find(list, key, r.str(key));
        if (item == null) throw new Backend.Fail(missing);
        String liked = r.str("liked");
        if (!"0".equals(liked) && !"1".equals(liked)) throw new Backend.Fail("参数错误");
        List<Object> likedBy = idList(item, "likedBy");
        likedBy.removeIf(id -> userid.equals(Req.plain(id)));
        if ("1".equals(liked)) likedBy.add(userid);
        return likeState(item, key, userid);
    }

    private static Object likeStatus(Req r, State s, String list, String key, String missing) {
        String userid = signedIn(r);
        Map<String, Object> item = s.find(list, key, r.str(key));
        if (item == null) throw new Backend.Fail(missing);
        return likeState(item, key, userid);
    }

    private static Map<String, Object> likeState(Map<String, Object> item, String key, String userid) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, str(item, key));
        out.put("liked", strings(item, "likedBy").contains(userid) ? 1 : 0);
        out.put("likeCount", strings(item, "likedBy").size());
        return out;
    }

    private static Object share(Req r, State s, String list, String key, String missing) {
        Map<String, Object> item = s.find(list, key, r.str(key));
        if (item == null) throw new Backend.Fail(missing);
        item.put("shares", num(item, "shares") + 1);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, str(item, key));
        out.put("shares", num(item, "shares"));
        return out;
    }

    // ---- periods (lessons) ----

    /**
     * The lessons of a course (courseid), of every course (statusid 0 newest, 1 most read, 2 most
     * favourited, 3 most praised), found by keyword, or only those the caller praised (onlypraise).
     */
    static Object periodList(Req r, State s) {
        String userid = r.userId();
        String courseid = r.str("courseid");
        String keyword = r.str("keyword").toLowerCase(Locale.ROOT);
        boolean onlyPraise = "1".equals(r.str("onlypraise"));
        if (onlyPraise && userid.isEmpty()) throw new Backend.Fail("请先登录");
        List<Map<String, Object>> periods = new ArrayList<>();
        for (Map<String, Object> p : s.list("periods")) {
            if (!courseid.isEmpty() && !str(p, "courseid").equals(courseid)) continue;
            if (!keyword.isEmpty() && !(str(p, "title") + " " + str(p, "intro")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (onlyPraise && !strings(p, "praisedBy").contains(userid)) continue;
            periods.add(p);
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> p) -> str(p, "createdAt"))
                .thenComparingLong(p -> num(p, "periodid")).reversed();
        if (!courseid.isEmpty()) {
            // A course lists its lessons in teaching order.
            periods.sort(Comparator.comparingLong(p -> num(p, "sort")));
        } else {
            switch (r.str("statusid", "0")) {
                case "1":
                    periods.sort(Comparator.comparingLong((Map<String, Object> p) -> -num(p, "readcount")).thenComparing(newest));
                    break;
                case "2":
                    periods.sort(Comparator.comparingInt((Map<String, Object> p) -> -strings(p, "favedBy").size()).thenComparing(newest));
                    break;
                case "3":
                    periods.sort(Comparator.comparingInt((Map<String, Object> p) -> -strings(p, "praisedBy").size()).thenComparing(newest));
                    break;
                default:
                    periods.sort(newest);
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : periods) {
            items.add(periodItem(p, userid, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** A lesson as PeriodBean reads it, with the caller's praise and favourite flags. */
    static Map<String, Object> periodItem(Map<String, Object> p, String userid, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(p, "periodid"));
        out.put("periodid", str(p, "periodid"));
        out.put("courseid", str(p, "courseid"));
        out.put("title", str(p, "title"));
        out.put("cover", str(p, "cover"));
        out.put("intro", str(p, "intro"));
        out.put("url", str(p, "url"));
        out.put("duration", str(p, "duration"));
        out.put("readcount", String.valueOf(num(p, "readcount")));
        out.put("commentcount", String.valueOf(comments(s, str(p, "periodid")).size()));
        List<String> praisedBy = strings(p, "praisedBy");
        out.put("praiseCount", praisedBy.size());
        out.put("praised", !userid.isEmpty() && praisedBy.contains(userid));
        List<String> favedBy = strings(p, "favedBy");
        out.put("favCount", favedBy.size());
        out.put("faved", !userid.isEmpty() && favedBy.contains(userid));
        return out;
    }

    private static Map<String, Object> period(Req r, State s) {
        Map<String, Object> p = s.find("periods", "periodid", r.str("periodid"));
        if (p == null) throw new Backend.Fail("课时不存在");
        return p;
    }

    /** Toggles the caller's praise; PraiseResponse reads periodid, praiseCnt and stillPraise at the top. */
    static Object periodPraise(Req r, State s) {
        String userid = signedIn(r);
        Map<String, Object> p = period(r, s);
        boolean still = toggle(idList(p, "praisedBy"), userid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("periodid", str(p, "periodid"));
        out.put("praiseCnt", strings(p, "praisedBy").size());
        out.put("stillPraise", still);
        return topLevel(out);
    }

    /** Toggles the caller's favourite; FavResponse reads periodid, favCnt and stillFav at the top. */
    static Object periodFav(Req r, State s) {
        String userid = signedIn(r);
        Map<String, Object> p = period(r, s);
        boolean still = toggle(idList(p, "favedBy"), userid);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("periodid", str(p, "periodid"));
        out.put("favCnt", strings(p, "favedBy").size());
        out.put("stillFav", still);
        return topLevel(out);
    }

    /** Counts a view and, for a signed-in caller, records it as recently watched (one entry per lesson). */
    static Object periodRead(Req r, State s) {
        Map<String, Object> p = period(r, s);
        p.put("readcount", num(p, "readcount") + 1);
        String userid = r.userId();
        if (!userid.isEmpty()) {
            List<Map<String, Object>> reads = s.list("periodReads");
            reads.removeIf(x -> str(x, "userid").equals(userid) && str(x, "periodid").equals(str(p, "periodid")));
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("id", s.nextId("periodReads", "id"));
            read.put("userid", userid);
            read.put("periodid", str(p, "periodid"));
            read.put("readAt", now());
            reads.add(read);
        }
        return null;
    }

    /** The caller's recently watched lessons, newest first; id is the read record's id (for readDel). */
    static Object recentReadList(Req r, State s) {
        String userid = signedIn(r);
        List<Map<String, Object>> reads = new ArrayList<>();
        for (Map<String, Object> x : s.list("periodReads")) {
            if (str(x, "userid").equals(userid)) reads.add(x);
        }
        reads.sort(Comparator.comparing((Map<String, Object> x) -> str(x, "readAt")).thenComparingLong(x -> num(x, "id")).reversed());
        boolean onlyPraise = "1".equals(r.str("onlypraise"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> x : reads) {
            Map<String, Object> p = s.find("periods", "periodid", str(x, "periodid"));
            if (p == null || onlyPraise && !strings(p, "praisedBy").contains(userid)) continue;
            Map<String, Object> item = periodItem(p, userid, s);
            item.put("id", str(x, "id"));
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** Removes read records by id (a comma-separated list). */
    static Object readDel(Req r, State s) {
        List<String> ids = new ArrayList<>();
        for (String id : r.str("id").split(",")) {
            if (!id.trim().isEmpty()) ids.add(id.trim());
        }
        if (ids.isEmpty()) throw new Backend.Fail("请选择要删除的记录");
        String userid = r.userId();
        int before = s.list("periodReads").size();
        s.list("periodReads").removeIf(x -> ids.contains(str(x, "id")) && (userid.isEmpty() || str(x, "userid").equals(userid)));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("removed", before - s.list("periodReads").size());
        return out;
    }

    static Object periodShare(Req r, State s) {
        return share(r, s, "periods", "periodid", "课时不存在");
    }

    // ---- comments ----

    private static List<Map<String, Object>> comments(State s, String periodid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.list("periodComments")) {
            if (str(c, "periodid").equals(periodid)) out.add(c);
        }
        return out;
    }

    /** Posts a comment (or a reply to to_memberid); empty text is refused. */
    static Object periodComment(Req r, State s) {
        String userid = signedIn(r);
        Map<String, Object> p = period(r, s);
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Backend.Fail("请输入评论内容");
        String to = r.str("to_memberid");
        if (!to.isEmpty() && !"0".equals(to) && s.find("users", "userid", to) == null) throw new Backend.Fail("回复的用户不存在");
        Map<String, Object> c = new LinkedHashMap<>();
        long id = s.nextId("periodComments", "id");
        c.put("id", String.valueOf(id));
        c.put("periodid", str(p, "periodid"));
        c.put("memberId", userid);
        c.put("toMemberId", "0".equals(to) ? "" : to);
        c.put("content", content);
        c.put("createdAt", now());
        s.list("periodComments").add(c);
        return Backend.Reply.ok(String.valueOf(id), "评论成功");
    }

    /** A lesson's comments, newest first. */
    static Object periodCommentList(Req r, State s) {
        List<Map<String, Object>> all = comments(s, period(r, s).get("periodid").toString());
        all.sort(Comparator.comparing((Map<String, Object> c) -> str(c, "createdAt")).thenComparingLong(c -> num(c, "id")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : all) {
            items.add(HomeRoutes.commentItem(c, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** The caller's own lesson comments (ClassesMyCommentBean) under "list", newest first. */
    static Object myComments(Req r, State s) {
        String userid = signedIn(r);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> c : s.list("periodComments")) {
            if (str(c, "memberId").equals(userid)) mine.add(c);
        }
        mine.sort(Comparator.comparing((Map<String, Object> c) -> str(c, "createdAt")).thenComparingLong(c -> num(c, "id")).reversed());
        Map<String, Object> user = s.find("users", "userid", userid);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : mine) {
            Map<String, Object> p = s.find("periods", "periodid", str(c, "periodid"));
            if (p == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("periodid", str(p, "periodid"));
            item.put("title", str(p, "title"));
            item.put("cover", str(p, "cover"));
            item.put("img", str(p, "cover"));
            item.put("content", str(c, "content"));
            item.put("createdAt", str(c, "createdAt"));
            item.put("name", str(user, "name"));
            item.put("avatar", str(user, "avatar"));
            item.put("periodInfo", periodItem(p, userid, s));
            list.add(item);
        }
        int limit = Math.max(1, r.num("limit", 10));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min((page - 1) * limit, list.size());
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("list", new ArrayList<>(list.subList(from, Math.min(from + limit, list.size()))));
        out.put("total", list.size());
        return out;
    }

    // ---- the watch gate, orders, bought courses ----

    /**
     * rank as vip/checkvip gives it for the type (0 course), isBuy "1" when the course is free or
     * the caller holds a paid order of it.
     */
    static Object checkVipOrBuy(Req r, State s) {
        String userid = signedIn(r);
        Map<String, Object> c = course(r, s);
        @SuppressWarnings("unchecked")
        Map<String, Object> vip = (Map<String, Object>) AccountRoutes.checkVip(r, s);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("courseid", str(c, "courseid"));
        out.put("rank", vip.get("rank"));
        out.put("expiredAt", vip.get("expiredAt"));
        out.put("isBuy", free(c) || paidOrder(s, userid, str(c, "courseid")) != null ? "1" : "0");
        return out;
    }

    static boolean free(Map<String, Object> course) {
        try {
            return new java.math.BigDecimal(str(course, "price")).signum() == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static Map<String, Object> paidOrder(State s, String userid, String courseid) {
        for (Map<String, Object> o : s.list("courseOrders")) {
            if (str(o, "userid").equals(userid) && str(o, "courseid").equals(courseid) && "paid".equals(str(o, "status"))) return o;
        }
        return null;
    }

    /** Creates an unpaid order and answers the pay parameters of the chosen way (0 WeChat, 1 Alipay). */
    static Object makeOrder(Req r, State s) {
        String userid = signedIn(r);
        Map<String, Object> c = course(r, s);
        String payType = r.str("pay_type", "0");
        if (!"0".equals(payType) && !"1".equals(payType)) throw new Backend.Fail("支付方式不正确");
        if (free(c)) throw new Backend.Fail("免费课程无需购买");
        if (paidOrder(s, userid, str(c, "courseid")) != null) throw new Backend.Fail("您已购买过该课程");
        Map<String, Object> order = newOrder(s, "courseOrders", "C");
        order.put("userid", userid);
        order.put("courseid", str(c, "courseid"));
        order.put("payType", payType);
        order.put("price", str(c, "price"));
        s.list("courseOrders").add(order);
        return payParams(order, payType, str(c, "title"));
    }

    /** A new unpaid order with its number (prefix + sequence) and creation time. */
    static Map<String, Object> newOrder(State s, String list, String prefix) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderid", prefix + String.format("%08d", s.count(list, 1)));
        order.put("status", "unpaid");
        order.put("createdAt", now());
        return order;
    }

    /** WeChat's PayReq fields (WXPay), or the Alipay order string under "info". */
    static Map<String, Object> payParams(Map<String, Object> order, String payType, String subject) {
        Map<String, Object> out = new LinkedHashMap<>();
        String orderid = str(order, "orderid");
        if ("1".equals(payType)) {
            out.put("orderid", orderid);
            // Alipay's app payment expects an order string carrying app_id, method, a biz_content
            // JSON holding out_trade_no, subject and total_amount, and an RSA signature; this
            // string has only the three bare fields, unencoded and unsigned.
            out.put("info", "out_trade_no=" + orderid + "&subject=" + subject + "&total_amount=" + str(order, "price"));
            return out;
        }
        out.put("orderid", orderid);
        // WeChat Pay's PayReq takes the app ID and merchant ID registered with WeChat, and a
        // prepayid returned by WeChat's unified order call; here the first two are fixed strings
        // and prepayid is built from the order id.
        out.put("appid", "wx-latin100-app");
        out.put("partnerid", "latin100-merchant");
        out.put("prepayid", "prepay-" + orderid);
        out.put("package", "Sign=WXPay");
        // WeChat Pay asks for a random noncestr; here it is the order id's hash, so the same order
        // always gets the same nonce.
        out.put("noncestr", Integer.toHexString(orderid.hashCode()));
        out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs all the request fields with the merchant's API key; this sign only
        // hashes the order id and price, so WeChat would not accept it.
        out.put("sign", Integer.toHexString((orderid + "|" + str(order, "price")).hashCode()).toUpperCase(Locale.ROOT));
        return out;
    }

    /** The caller's bought courses (PurchaseModel), newest purchase first. */
    static Object myCourses(Req r, State s) {
        String userid = signedIn(r);
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> o : s.list("courseOrders")) {
            if (str(o, "userid").equals(userid) && "paid".equals(str(o, "status"))) orders.add(o);
        }
        orders.sort(Comparator.comparing((Map<String, Object> o) -> str(o, "paidAt")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            Map<String, Object> c = s.find("courses", "courseid", str(o, "courseid"));
            if (c == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("courseid", str(c, "courseid"));
            item.put("title", str(c, "title"));
            item.put("cover", str(c, "cover"));
            item.put("buy_time", str(o, "paidAt"));
            items.add(item);
        }
        int limit = Math.max(1, r.num("limit", 10));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min((page - 1) * limit, items.size());
        return new ArrayList<>(items.subList(from, Math.min(from + limit, items.size())));
    }

    // ---- helpers ----

    static String signedIn(Req r) {
        String userid = r.userId();
        if (userid.isEmpty()) throw new Backend.Fail("请先登录");
        return userid;
    }

    /** The live list of ids under key (created when missing). */
    @SuppressWarnings("unchecked")
    private static List<Object> idList(Map<String, Object> item, String key) {
        Object v = item.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            item.put(key, v);
        }
        return (List<Object>) v;
    }

    /** Adds the id when absent, removes it when present; true when it is now in. */
    private static boolean toggle(List<Object> ids, String id) {
        if (ids.removeIf(x -> id.equals(Req.plain(x)))) return false;
        ids.add(id);
        return true;
    }

    /** The envelope with these fields also at its top level (the beans that read them there). */
    private static Object topLevel(Map<String, Object> fields) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("code", 1);
        body.put("state", true);
        body.put("message", "ok");
        body.put("msg", "ok");
        body.putAll(fields);
        body.put("data", fields);
        return Backend.Reply.json(body);
    }

    static String now() {
        return LocalDateTime.now(CHINA).format(TIME);
    }
}
