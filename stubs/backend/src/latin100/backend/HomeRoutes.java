// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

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
 * The home feed (HomeNewHttp): banners and their clicks, the holiday tip and its clicks, the
 * topics, tracks, albums and courses rows, a live room's details and the mall's featured products.
 * The item builders are public so later areas reuse them for the same kinds of things.
 */
public final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register() {
        Backend.route("home/getadlist", HomeRoutes::bannerList);
        Backend.route("banner/bannerclick", HomeRoutes::bannerClick);
        Backend.route("ad/getad", HomeRoutes::tip);
        Backend.route("ad/adclick", HomeRoutes::tipClick);
        Backend.route("topic/firstShow", HomeRoutes::topicFirstShow);
        Backend.route("music/firstShow", HomeRoutes::musicFirstShow);
        Backend.route("live/live/get", HomeRoutes::liveGet);
        Backend.route("Photos/photosList", HomeRoutes::photosList);
        Backend.route("course/getlist", HomeRoutes::courseList);
        Backend.route("Mall/home", HomeRoutes::mallHome);
    }

    // ---- banners (ADBean) ----

    /** The link fields of a banner or tip that name a target; "0" means none. */
    private static final String[] TARGETS = {"topicid", "courseid", "liveId", "photoId", "mediaId", "goodId", "musicId"};

    static Object bannerList(Req r, State s) {
        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> banners = new ArrayList<>(s.list("banners"));
        banners.sort(Comparator.comparingLong(b -> num(b, "sort")));
        for (Map<String, Object> b : banners) {
            if (num(b, "status") == 0) continue;
            items.add(adBean(b, r.userId(), s));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        return data;
    }

    /** A banner with every field ADBean reads; targets default to "0", texts to "". */
    public static Map<String, Object> adBean(Map<String, Object> b, String userId, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(b, "id"));
        out.put("title", str(b, "title"));
        out.put("pictureurl", str(b, "pictureurl"));
        out.put("weburl", str(b, "weburl"));
        for (String key : TARGETS) {
            out.put(key, str(b, key).isEmpty() ? "0" : str(b, key));
        }
        out.put("musicVip", str(b, "musicVip").isEmpty() ? "0" : str(b, "musicVip"));
        out.put("periodVip", str(b, "periodVip").isEmpty() ? "0" : str(b, "periodVip"));
        // A music banner plays the track it names, so the track's fields come from the track.
        Map<String, Object> track = s.find("tracks", "musicid", out.get("musicId"));
        out.put("songName", track != null ? str(track, "songName") : str(b, "songName"));
        out.put("downloadUrl", track != null ? str(track, "downloadUrl") : str(b, "downloadUrl"));
        out.put("fileSize", track != null ? num(track, "fileSize") : num(b, "fileSize"));
        out.put("duration", track != null ? num(track, "duration") : num(b, "duration"));
        out.put("categoryid", track != null ? num(track, "categoryid") : num(b, "categoryid"));
        out.put("createdAt", str(b, "createdAt"));
        Map<String, Object> topic = s.find("topics", "topicId", out.get("topicid"));
        List<String> praisedBy = strings(topic, "praisedBy");
        out.put("praiseCount", praisedBy.size());
        out.put("praised", !userId.isEmpty() && praisedBy.contains(userId));
        out.put("clicks", num(b, "clicks"));
        return out;
    }

    static Object bannerClick(Req r, State s) {
        Map<String, Object> b = s.find("banners", "id", r.str("id"));
        if (b == null) throw new Backend.Fail("轮播图不存在");
        b.put("clicks", num(b, "clicks") + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(b, "id"));
        data.put("clicks", num(b, "clicks"));
        return data;
    }

    // ---- holiday tip (HomeTipBean) ----

    static Object tip(Req r, State s) {
        Map<String, Object> chosen = null;
        for (Map<String, Object> ad : s.list("ads")) {
            if (num(ad, "status") != 1) continue;
            if (chosen == null || num(ad, "id") > num(chosen, "id")) chosen = ad;
        }
        if (chosen == null) return null;
        chosen.put("shows", num(chosen, "shows") + 1);
        return tipBean(chosen);
    }

    /** A tip with every constructor field of HomeTipBean present and non-null. */
    public static Map<String, Object> tipBean(Map<String, Object> ad) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("categoryid", num(ad, "categoryid"));
        out.put("comments", str(ad, "comments"));
        out.put("courseid", str(ad, "courseid").isEmpty() ? "0" : str(ad, "courseid"));
        out.put("createdAt", str(ad, "createdAt"));
        out.put("downloadUrl", str(ad, "downloadUrl"));
        out.put("duration", num(ad, "duration"));
        out.put("fileSize", num(ad, "fileSize"));
        out.put("goodId", str(ad, "goodId").isEmpty() ? "0" : str(ad, "goodId"));
        out.put("id", str(ad, "id"));
        out.put("liveId", str(ad, "liveId").isEmpty() ? "0" : str(ad, "liveId"));
        out.put("liveRoom", str(ad, "liveRoom"));
        out.put("liveStatus", str(ad, "liveStatus"));
        out.put("mediaId", str(ad, "mediaId").isEmpty() ? "0" : str(ad, "mediaId"));
        out.put("musicId", str(ad, "musicId").isEmpty() ? "0" : str(ad, "musicId"));
        out.put("photoId", str(ad, "photoId").isEmpty() ? "0" : str(ad, "photoId"));
        out.put("pictureurl", str(ad, "pictureurl"));
        out.put("songName", str(ad, "songName"));
        out.put("status", str(ad, "status"));
        out.put("topicid", str(ad, "topicid").isEmpty() ? "0" : str(ad, "topicid"));
        out.put("type", num(ad, "type"));
        out.put("uid", str(ad, "uid"));
        out.put("url", str(ad, "url"));
        out.put("weburl", str(ad, "weburl"));
        return out;
    }

    static Object tipClick(Req r, State s) {
        Map<String, Object> ad = s.find("ads", "id", r.str("id"));
        if (ad == null) throw new Backend.Fail("提醒不存在");
        ad.put("clicks", num(ad, "clicks") + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(ad, "id"));
        data.put("clicks", num(ad, "clicks"));
        return data;
    }

    // ---- topics (TopicBeanInfo.ItemsBean / TopicBean) ----

    static Object topicFirstShow(Req r, State s) {
        boolean onlyTop = "1".equals(r.str("is_top"));
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : s.list("topics")) {
            if (num(t, "delFlag") != 0) continue;
            if (onlyTop && num(t, "isTop") != 1) continue;
            topics.add(t);
        }
        topics.sort(Comparator.comparing((Map<String, Object> t) -> str(t, "createdAt"))
                .thenComparingLong(t -> num(t, "topicId")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            items.add(topicItem(t, r.userId(), "1".equals(r.str("showcomments")), "1".equals(r.str("showpraises")), s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** A user's public face: memberId, memberName, memberAvatar. */
    public static Map<String, Object> member(String userId, State s) {
        Map<String, Object> u = s.find("users", "userid", userId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("memberId", userId);
        out.put("memberName", str(u, "name"));
        out.put("memberAvatar", str(u, "avatar"));
        return out;
    }

    /**
     * A topic as the topic beans read it. Comments (the latest three, oldest first) and the
     * praising members are included when asked for.
     */
    public static Map<String, Object> topicItem(Map<String, Object> t, String userId, boolean comments, boolean praises, State s) {
        String topicId = str(t, "topicId");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("topicId", topicId);
        out.putAll(member(str(t, "memberId"), s));
        out.put("content", str(t, "content"));
        out.put("createdAt", str(t, "createdAt"));
        out.put("videourl", str(t, "videourl"));
        out.put("cover", str(t, "cover"));
        out.put("readcount", str(t, "readcount").isEmpty() ? "0" : str(t, "readcount"));
        List<Map<String, Object>> topicComments = new ArrayList<>();
        for (Map<String, Object> c : s.list("topicComments")) {
            if (str(c, "topicid").equals(topicId)) topicComments.add(c);
        }
        out.put("commentCount", topicComments.size());
        List<String> praisedBy = strings(t, "praisedBy");
        out.put("praiseCount", praisedBy.size());
        out.put("praised", !userId.isEmpty() && praisedBy.contains(userId));
        List<Map<String, Object>> pictures = new ArrayList<>();
        for (String p : strings(t, "pictures")) {
            Map<String, Object> pic = new LinkedHashMap<>();
            pic.put("realFilename", p);
            pictures.add(pic);
        }
        out.put("picture", pictures);
        if (comments) {
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> c : topicComments.subList(Math.max(0, topicComments.size() - 3), topicComments.size())) {
                shown.add(commentItem(c, s));
            }
            out.put("comments", shown);
        }
        if (praises) {
            List<Map<String, Object>> who = new ArrayList<>();
            for (String id : praisedBy) {
                who.add(member(id, s));
            }
            out.put("praises", who);
        }
        return out;
    }

    /** A comment as CommentBean reads it. */
    public static Map<String, Object> commentItem(Map<String, Object> c, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(c, "id"));
        out.putAll(member(str(c, "memberId"), s));
        String to = str(c, "toMemberId");
        Map<String, Object> target = member(to, s);
        out.put("toMemberId", to.isEmpty() ? "0" : to);
        out.put("toMemberName", to.isEmpty() ? "" : target.get("memberName"));
        out.put("toMemberAvatar", to.isEmpty() ? "" : target.get("memberAvatar"));
        out.put("content", str(c, "content"));
        out.put("createdAt", str(c, "createdAt"));
        return out;
    }

    // ---- tracks (AudioInfo) ----

    static Object musicFirstShow(Req r, State s) {
        List<Map<String, Object>> tracks = new ArrayList<>(s.list("tracks"));
        tracks.sort(Comparator.comparingLong((Map<String, Object> t) -> num(t, "hot")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : tracks) {
            items.add(audioInfo(t));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 6));
    }

    /** A track with the fields AudioInfo maps (duration in ms, fileSize in bytes). */
    public static Map<String, Object> audioInfo(Map<String, Object> t) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(t, "musicid"));
        out.put("musicid", str(t, "musicid"));
        out.put("songName", str(t, "songName"));
        out.put("title", str(t, "title"));
        out.put("categoryid", num(t, "categoryid"));
        out.put("dancetype", str(t, "dancetype"));
        out.put("duration", num(t, "duration"));
        out.put("fileSize", num(t, "fileSize"));
        out.put("fileExt", str(t, "fileExt"));
        out.put("downloadUrl", str(t, "downloadUrl"));
        out.put("createTime", str(t, "createTime"));
        out.put("hot", num(t, "hot"));
        return out;
    }

    // ---- live rooms (LiveListModel / LiveInfoModel) ----

    static Object liveGet(Req r, State s) {
        Map<String, Object> room = s.find("liveRooms", "liveId", r.str("liveId"));
        if (room == null || num(room, "delFlag") != 0) throw new Backend.Fail("直播间不存在");
        return liveModel(room, r.userId(), s);
    }

    /**
     * A live room as the live models read it. liveStatus: 1 not started yet, 2 live, 3 replay;
     * vipFlag 1 = members only; likeNumber the room's likes; likeFlag 1 when the room is among the
     * caller's favourites, else 2; expectBeginTime in ms.
     */
    public static Map<String, Object> liveModel(Map<String, Object> room, String userId, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", num(room, "liveId"));
        out.put("liveId", num(room, "liveId"));
        out.put("title", str(room, "title"));
        out.put("content", str(room, "content"));
        out.put("coverImg", str(room, "coverImg"));
        out.put("liveStatus", num(room, "liveStatus"));
        out.put("delFlag", num(room, "delFlag"));
        out.put("vipFlag", num(room, "vipFlag"));
        out.put("directionType", num(room, "directionType"));
        out.put("rtmpPullUrl", str(room, "rtmpPullUrl"));
        // A room seeded with startsInMinutes gets its start time fixed on first read.
        if (str(room, "expectBeginTime").isEmpty() && room.containsKey("startsInMinutes")) {
            room.put("expectBeginTime", String.valueOf(System.currentTimeMillis() + num(room, "startsInMinutes") * 60_000L));
        }
        out.put("expectBeginTime", str(room, "expectBeginTime"));
        out.put("liveHint", str(room, "liveHint"));
        out.put("seeNumber", num(room, "seeNumber"));
        out.put("likeNumber", num(room, "likeNumber"));
        out.put("likeFlag", !userId.isEmpty() && strings(room, "favouredBy").contains(userId) ? 1 : 2);
        Map<String, Object> host = s.find("users", "userid", str(room, "hostUserId"));
        out.put("userName", str(host, "name"));
        out.put("avater", str(host, "avatar"));
        return out;
    }

    // ---- albums (AlbumInfoBean / AlbumBean.ItemsBean) ----

    static Object photosList(Req r, State s) {
        String category = r.str("category", "0");
        List<Map<String, Object>> albums = new ArrayList<>();
        for (Map<String, Object> a : s.list("albums")) {
            if (!"0".equals(category) && !str(a, "category").equals(category)) continue;
            albums.add(a);
        }
        Comparator<Map<String, Object>> newest = Comparator.comparingLong((Map<String, Object> a) -> num(a, "id")).reversed();
        // first=1 (the home row) puts the recommended albums before the others.
        albums.sort("1".equals(r.str("first"))
                ? Comparator.comparingLong((Map<String, Object> a) -> -num(a, "recommend")).thenComparing(newest)
                : newest);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> a : albums) {
            items.add(albumItem(a));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    public static Map<String, Object> albumItem(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(a, "id"));
        out.put("photosName", str(a, "photosName"));
        out.put("photosCover", str(a, "photosCover"));
        out.put("pictureNum", String.valueOf(AlbumRoutes.pictures(a).size()));
        out.put("browse", num(a, "browse"));
        out.put("forwarding", num(a, "forwarding"));
        out.put("download", num(a, "download"));
        out.put("category", str(a, "category"));
        out.put("createdAt", str(a, "createdAt"));
        return out;
    }

    // ---- courses (CourseBean) ----

    static Object courseList(Req r, State s) {
        String categoryid = r.str("categoryid", "-1");
        String danceid = r.str("danceid", "-1");
        String teacherid = r.str("teacherid");
        String keyword = r.str("keyword").toLowerCase(Locale.ROOT);
        boolean hot = "1".equals(r.str("ishot"));
        List<Map<String, Object>> courses = new ArrayList<>();
        for (Map<String, Object> c : s.list("courses")) {
            // categoryid / danceid are the 0-based places in the app's category and dance lists; -1 (or none) is all.
            if (!"-1".equals(categoryid) && !categoryid.isEmpty() && !str(c, "categoryid").equals(categoryid)) continue;
            if (!"-1".equals(danceid) && !danceid.isEmpty() && !str(c, "danceid").equals(danceid)) continue;
            if (!teacherid.isEmpty() && !"0".equals(teacherid)) {
                // A teacher's courses are those they lead; include_assistant=1 adds those they assist in.
                List<String> teachers = strings(c, "teacherids");
                if ("1".equals(r.str("include_assistant")) ? !teachers.contains(teacherid)
                        : teachers.isEmpty() || !teachers.get(0).equals(teacherid)) continue;
            }
            if (!keyword.isEmpty() && !(str(c, "title") + " " + str(c, "intro")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            courses.add(c);
        }
        // ishot=1 orders by popularity (hot courses, then reads), otherwise newest first.
        Comparator<Map<String, Object>> newest = Comparator.comparingLong((Map<String, Object> c) -> num(c, "courseid")).reversed();
        courses.sort(hot ? Comparator.comparingLong((Map<String, Object> c) -> -num(c, "ishot"))
                .thenComparingLong(c -> -num(c, "readcount")).thenComparing(newest) : newest);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : courses) {
            items.add(courseItem(c, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** A course as CourseBean reads it, with its teachers (CourseTeacherBean) filled in. */
    public static Map<String, Object> courseItem(Map<String, Object> c, State s) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("courseid", str(c, "courseid"));
        out.put("title", str(c, "title"));
        out.put("cover", str(c, "cover"));
        out.put("price", str(c, "price"));
        out.put("categoryid", num(c, "categoryid"));
        out.put("danceid", num(c, "danceid"));
        out.put("intro", str(c, "intro"));
        out.put("ishot", num(c, "ishot"));
        out.put("readcount", num(c, "readcount"));
        List<Map<String, Object>> teachers = new ArrayList<>();
        for (String id : strings(c, "teacherids")) {
            Map<String, Object> t = s.find("teachers", "teacherid", id);
            if (t == null) continue;
            Map<String, Object> teacher = new LinkedHashMap<>();
            teacher.put("teacherid", str(t, "teacherid"));
            teacher.put("name", str(t, "name"));
            teacher.put("avatar", str(t, "avatar"));
            teacher.put("remark", str(t, "remark"));
            teachers.add(teacher);
        }
        out.put("teachers", teachers);
        out.put("teacherName", teachers.isEmpty() ? "" : teachers.get(0).get("name"));
        return out;
    }

    // ---- mall home (MallApi, product cards) ----

    static Object mallHome(Req r, State s) {
        String categoryId = r.str("categoryId", "0");
        String keyword = r.str("keyword").trim();
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        boolean homeOnly = "1".equals(r.str("homeOnly"));
        int page = r.num("page", 1);
        int pageSize = r.num("pageSize", r.num("pagesize", 10));
        if ("1".equals(r.str("trackVisit"))) {
            s.count("mallHomeVisits", 1);
            String visit = r.str("visitId");
            if (!visit.isEmpty()) {
                List<Map<String, Object>> visits = s.list("mallVisits");
                if (s.find("mallVisits", "visitId", visit) == null) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("visitId", visit);
                    visits.add(v);
                }
            }
        }
        List<Map<String, Object>> products = new ArrayList<>();
        for (Map<String, Object> p : s.list("products")) {
            if (num(p, "onSale") == 0) continue;
            if (homeOnly && num(p, "showOnHome") != 1) continue;
            if (!"0".equals(categoryId) && !str(p, "categoryId").equals(categoryId)) continue;
            if (!lowerKeyword.isEmpty() && !(str(p, "title") + " " + str(p, "description")).toLowerCase(Locale.ROOT).contains(lowerKeyword)) continue;
            products.add(p);
        }
        products.sort(Comparator.comparingLong((Map<String, Object> p) -> num(p, "sort")).thenComparingLong(p -> num(p, "id")));
        if (page < 1) page = 1;
        if (pageSize < 1) pageSize = 10;
        int from = Math.min((page - 1) * pageSize, products.size());
        int to = Math.min(from + pageSize, products.size());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : products.subList(from, to)) {
            items.add(productCard(p, s));
        }
        Map<String, Object> paged = new LinkedHashMap<>();
        paged.put("items", items);
        paged.put("hasMore", to < products.size());
        paged.put("page", page);
        paged.put("pageSize", pageSize);
        paged.put("total", products.size());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("categories", Json.copy(s.list("mallCategories")));
        data.put("products", paged);
        data.put("keyword", keyword);
        data.put("searched", !keyword.isEmpty());
        data.put("category", categoryId);
        // The order page reads the payment channels the mall offers from here.
        data.put("paymentChannels", Json.copy(s.object("mallSettings").get("paymentChannels")));
        return data;
    }

    /**
     * A product card: id, title, cover, priceFen (lowest enabled SKU), availableStock (sum over
     * enabled SKUs), showOnHome, categoryId, categoryName.
     */
    public static Map<String, Object> productCard(Map<String, Object> p, State s) {
        long price = Long.MAX_VALUE;
        long stock = 0;
        Object skus = p.get("skus");
        if (skus instanceof List) {
            for (Object o : (List<?>) skus) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sku = (Map<String, Object>) o;
                if (sku.containsKey("enabled") && num(sku, "enabled") == 0) continue;
                price = Math.min(price, num(sku, "priceFen"));
                stock += num(sku, "stock");
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(p, "id"));
        out.put("title", str(p, "title"));
        out.put("cover", str(p, "cover"));
        out.put("priceFen", price == Long.MAX_VALUE ? num(p, "priceFen") : price);
        out.put("availableStock", stock);
        out.put("showOnHome", num(p, "showOnHome"));
        out.put("categoryId", str(p, "categoryId"));
        Map<String, Object> category = s.find("mallCategories", "id", str(p, "categoryId"));
        out.put("categoryName", str(category, "name"));
        return out;
    }
}
