// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * The community (topics): lists (newest, featured, most praised, followed authors, one member's,
 * the ones a member praised or commented on, search), a topic's detail and comments, commenting,
 * praising, sharing, deleting, posting, the reminders of praises and comments on one's topics,
 * and the Qiniu side of posting: upload tokens and the form upload itself (served on the upload
 * hosts' root path, see {@link #handlesUpload}). Topics and comments live in "topics" and
 * "topicComments" (the home feed reads the same lists), praises in each topic's praisedBy and, with
 * their time for the reminders, in "topicPraises"; uploads are kept in "uploads".
 */
public final class TopicRoutes {

    /** The upload hosts of the Qiniu SDK's default zone. */
    private static final Set<String> UPLOAD_HOSTS = Set.of("upload.qiniu.com", "up.qiniu.com");

    /** Where uploaded files are served from (the app's media host, HttpUtil.QINIU_URL). */
    private static final String MEDIA_URL = "http://media.appserver.example/";

    private TopicRoutes() {
    }

    static void register() {
        Backend.route("topic/getlist", TopicRoutes::list);
        Backend.route("topic/getpraiselist", TopicRoutes::list);
        Backend.route("topic/getmycommentedlist", TopicRoutes::list);
        Backend.route("search/topic", TopicRoutes::list);
        Backend.route("topic/detail", TopicRoutes::detail);
        Backend.route("topic/commentlist", TopicRoutes::commentList);
        Backend.route("topic/comment", TopicRoutes::comment);
        Backend.route("topic/praise", TopicRoutes::praise);
        Backend.route("topic/share", TopicRoutes::share);
        Backend.route("topic/delete", TopicRoutes::delete);
        Backend.route("topic/release", TopicRoutes::release);
        Backend.route("remind/getlist", TopicRoutes::remindList);
        Backend.route("qiniu/uploadtoken", (r, s) -> uploadToken(s, "image"));
        Backend.route("qiniu/topicvideotoken", (r, s) -> uploadToken(s, "topicvideo"));
    }

    // ---- lists ----

    /**
     * A page of topics, newest first. memberid (other than "0") keeps one member's; onlyhot=1 the
     * featured ones; isfollowed=1 those of the members the caller follows; order=praise sorts by
     * praises; keyword matches text or author. topic/getpraiselist and topic/getmycommentedlist
     * keep the topics memberid praised or commented on.
     */
    static Object list(Req r, State s) {
        String route = r.path.toLowerCase(Locale.ROOT);
        String userId = r.userId();
        String memberId = r.str("memberid", "0");
        String keyword = r.str("keyword").trim().toLowerCase(Locale.ROOT);
        Set<String> followed = new HashSet<>();
        for (Map<String, Object> f : s.list("follows")) {
            if (str(f, "userid").equals(userId)) followed.add(str(f, "memberid"));
        }
        Set<String> commentedOn = new HashSet<>();
        for (Map<String, Object> c : s.list("topicComments")) {
            if (str(c, "memberId").equals(memberId)) commentedOn.add(str(c, "topicid"));
        }
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : s.list("topics")) {
            if (num(t, "delFlag") != 0) continue;
            if (route.equals("topic/getpraiselist")) {
                if (!strings(t, "praisedBy").contains(memberId)) continue;
            } else if (route.equals("topic/getmycommentedlist")) {
                if (!commentedOn.contains(str(t, "topicId"))) continue;
            } else if (!"0".equals(memberId) && !str(t, "memberId").equals(memberId)) {
                continue;
            }
            if ("1".equals(r.str("onlyhot")) && num(t, "isTop") != 1) continue;
            if ("1".equals(r.str("isfollowed")) && !followed.contains(str(t, "memberId"))) continue;
            if (!keyword.isEmpty()) {
                String author = str(s.find("users", "userid", str(t, "memberId")), "name");
                if (!(str(t, "content") + " " + author).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            }
            topics.add(t);
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> t) -> str(t, "createdAt"))
                .thenComparingLong(t -> num(t, "topicId")).reversed();
        topics.sort("praise".equals(r.str("order"))
                ? Comparator.comparingInt((Map<String, Object> t) -> -strings(t, "praisedBy").size()).thenComparing(newest)
                : newest);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            items.add(HomeRoutes.topicItem(t, userId, "1".equals(r.str("showcomments")), "1".equals(r.str("showpraises")), s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    private static Map<String, Object> topic(Req r, State s) {
        Map<String, Object> t = s.find("topics", "topicId", r.str("topicid"));
        if (t == null || num(t, "delFlag") != 0) throw new Backend.Fail("该动态已被删除");
        return t;
    }

    private static Map<String, Object> user(Req r, State s) {
        Map<String, Object> u = s.find("users", "userid", r.userId());
        if (u == null) throw new Backend.Fail("请先登录");
        return u;
    }

    /** One topic (each opening counts as a read), with its praising members. */
    static Object detail(Req r, State s) {
        Map<String, Object> t = topic(r, s);
        t.put("readcount", String.valueOf(num(t, "readcount") + 1));
        return HomeRoutes.topicItem(t, r.userId(), false, true, s);
    }

    // ---- comments ----

    /** A page of a topic's comments, newest first. */
    static Object commentList(Req r, State s) {
        String topicId = topic(r, s).get("topicId").toString();
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : s.list("topicComments")) {
            if (str(c, "topicid").equals(topicId)) comments.add(c);
        }
        comments.sort(Comparator.comparing((Map<String, Object> c) -> str(c, "createdAt"))
                .thenComparingLong(c -> num(c, "id")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            items.add(HomeRoutes.commentItem(c, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    /** Adds a comment (to_memberid: the member it answers); the new comment's id. */
    static Object comment(Req r, State s) {
        Map<String, Object> u = user(r, s);
        Map<String, Object> t = topic(r, s);
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Backend.Fail("评论内容不能为空");
        String to = r.str("to_memberid");
        if (!to.isEmpty() && s.find("users", "userid", to) == null) throw new Backend.Fail("回复的用户不存在");
        Map<String, Object> c = new LinkedHashMap<>();
        String id = String.valueOf(s.nextId("topicComments", "id"));
        c.put("id", id);
        c.put("topicid", str(t, "topicId"));
        c.put("memberId", str(u, "userid"));
        c.put("toMemberId", to);
        c.put("content", content);
        c.put("createdAt", now());
        s.list("topicComments").add(c);
        return id;
    }

    // ---- praise, share, delete ----

    /** Praises the topic, or takes the praise back; true when it is praised afterwards. */
    static Object praise(Req r, State s) {
        String userId = str(user(r, s), "userid");
        Map<String, Object> t = topic(r, s);
        List<String> praisedBy = strings(t, "praisedBy");
        boolean praised = !praisedBy.remove(userId);
        if (praised) {
            praisedBy.add(userId);
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("topicid", str(t, "topicId"));
            p.put("memberId", userId);
            p.put("createdAt", now());
            s.list("topicPraises").add(p);
        } else {
            s.list("topicPraises").removeIf(p -> str(p, "topicid").equals(str(t, "topicId")) && str(p, "memberId").equals(userId));
        }
        t.put("praisedBy", new ArrayList<Object>(praisedBy));
        return praised;
    }

    /** Counts one share of the topic; the new share count. */
    static Object share(Req r, State s) {
        Map<String, Object> t = topic(r, s);
        t.put("shareCount", num(t, "shareCount") + 1);
        return num(t, "shareCount");
    }

    /** Deletes one's own topic. */
    static Object delete(Req r, State s) {
        String userId = str(user(r, s), "userid");
        Map<String, Object> t = topic(r, s);
        if (!str(t, "memberId").equals(userId)) throw new Backend.Fail("只能删除自己的动态");
        t.put("delFlag", 1);
        return str(t, "topicId");
    }

    // ---- posting ----

    /**
     * A new topic from the text and the pictures' upload replies (photoarray: a JSON array of the
     * objects the upload host answered, each naming its key); the new topic's id.
     */
    static Object release(Req r, State s) {
        Map<String, Object> u = user(r, s);
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Backend.Fail("请输入动态内容");
        List<String> pictures = new ArrayList<>();
        if (!r.str("photoarray").isEmpty()) {
            Object photos = Json.parse(r.str("photoarray"));
            if (!(photos instanceof List)) throw new Backend.Fail("图片信息错误");
            for (Object o : (List<?>) photos) {
                String key = o instanceof Map ? str(asMap(o), "key") : "";
                Map<String, Object> upload = s.find("uploads", "key", key);
                if (upload == null || !"image".equals(str(upload, "kind"))) throw new Backend.Fail("图片未上传成功，请重新上传");
                pictures.add(MEDIA_URL + key);
            }
        }
        return newTopic(str(u, "userid"), content, pictures, "", s);
    }

    private static String newTopic(String userId, String content, List<String> pictures, String videoUrl, State s) {
        Map<String, Object> t = new LinkedHashMap<>();
        String id = String.valueOf(s.nextId("topics", "topicId"));
        t.put("topicId", id);
        t.put("memberId", userId);
        t.put("isTop", 0);
        t.put("delFlag", 0);
        t.put("content", content);
        t.put("createdAt", now());
        t.put("cover", pictures.isEmpty() ? "" : pictures.get(0));
        t.put("videourl", videoUrl);
        t.put("pictures", new ArrayList<Object>(pictures));
        t.put("readcount", "0");
        t.put("praisedBy", new ArrayList<>());
        s.list("topics").add(t);
        return id;
    }

    // ---- reminders ----

    /** Praises (remindtype 2) or comments (otherwise) by others on the caller's topics, newest first. */
    static Object remindList(Req r, State s) {
        String userId = str(user(r, s), "userid");
        boolean praises = "2".equals(r.str("remindtype"));
        List<Map<String, Object>> reminds = new ArrayList<>();
        for (Map<String, Object> e : s.list(praises ? "topicPraises" : "topicComments")) {
            Map<String, Object> t = s.find("topics", "topicId", str(e, "topicid"));
            if (t == null || num(t, "delFlag") != 0 || str(e, "memberId").equals(userId)) continue;
            boolean mine = str(t, "memberId").equals(userId);
            boolean toMe = !praises && str(e, "toMemberId").equals(userId);
            if (!mine && !toMe) continue;
            Map<String, Object> author = HomeRoutes.member(str(t, "memberId"), s);
            Map<String, Object> who = HomeRoutes.member(str(e, "memberId"), s);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("topicid", str(t, "topicId"));
            out.put("topicUserName", author.get("memberName"));
            out.put("topicUserAvatar", author.get("memberAvatar"));
            out.put("topicContent", str(t, "content"));
            out.put("cover", str(t, "cover"));
            List<Map<String, Object>> pictures = new ArrayList<>();
            for (String p : strings(t, "pictures")) {
                Map<String, Object> pic = new LinkedHashMap<>();
                pic.put("realFilename", p);
                pictures.add(pic);
            }
            out.put("picture", pictures);
            out.put("commentUserid", who.get("memberId"));
            out.put("commentUserName", who.get("memberName"));
            out.put("commentUserAvatar", who.get("memberAvatar"));
            out.put("commentContent", praises ? "" : str(e, "content"));
            out.put("createdAt", str(e, "createdAt"));
            reminds.add(out);
        }
        reminds.sort(Comparator.comparing((Map<String, Object> m) -> str(m, "createdAt")).reversed());
        return State.page(reminds, r.num("page", 1), r.num("pagesize", 10));
    }

    // ---- Qiniu: tokens and the form upload ----

    /**
     * An upload token in Qiniu's shape, accessKey:signature:policy (policy = URL-safe Base64 of
     * {"scope","deadline"}), remembered so that an upload can be checked against it.
     */
    static Object uploadToken(State s, String kind) {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = "{\"scope\":\"latin100-" + kind + "\",\"deadline\":" + deadline + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        // Qiniu signs an upload token with an HMAC-SHA1 of the encoded policy under the account's
        // secret key, written in URL-safe Base64 after the access key. Here the access key part is
        // fixed and the middle part is only a hex SHA-1 of the kind, the deadline and the next
        // token number.
        String token = "standin:" + sha1Hex((kind + deadline + s.nextId("uploadTokens", "n")).getBytes(StandardCharsets.UTF_8)) + ":" + encoded;
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("n", s.nextId("uploadTokens", "n"));
        entry.put("token", token);
        entry.put("kind", kind);
        entry.put("deadline", deadline);
        s.list("uploadTokens").add(entry);
        return token;
    }

    /** True for a request the Qiniu SDK sends to its upload host (a form POST to the root path). */
    static boolean handlesUpload(String host, String lowerPath) {
        return UPLOAD_HOSTS.contains(host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT)) && lowerPath.equals("/");
    }

    /**
     * A form upload (fields token, key, file, x:...). A picture answers {key, hash, fsize}; a topic
     * video (token from qiniu/topicvideotoken) also creates the topic from x:content and x:userid
     * and answers {code:"1", data: topic id}. Replies are bare JSON, as the upload host sends them.
     */
    static Backend.Reply upload(Req r, State s) {
        Map<String, Object> token = s.find("uploadTokens", "token", r.str("token"));
        if (token == null || num(token, "deadline") < System.currentTimeMillis() / 1000) {
            return error(401, "bad token");
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) return error(400, "file is empty");
        String key = r.str("key");
        if (key.isEmpty()) return error(400, "key is empty");
        if (s.find("uploads", "key", key) != null) return error(614, "file exists");
        String hash = sha1Hex(file);
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("key", key);
        upload.put("hash", hash);
        upload.put("fsize", file.length);
        upload.put("kind", str(token, "kind"));
        s.list("uploads").add(upload);
        Map<String, Object> out = new LinkedHashMap<>();
        if ("topicvideo".equals(str(token, "kind"))) {
            String userId = r.str("x:userid");
            String content = r.str("x:content").trim();
            if (s.find("users", "userid", userId) == null) {
                out.put("code", "0");
                out.put("messsage", "请先登录");
            } else if (content.isEmpty()) {
                out.put("code", "0");
                out.put("messsage", "请输入动态内容");
            } else {
                out.put("code", "1");
                out.put("data", newTopic(userId, content, new ArrayList<>(), MEDIA_URL + key, s));
            }
            return Backend.Reply.json(out);
        }
        out.put("key", key);
        out.put("hash", hash);
        out.put("fsize", file.length);
        return Backend.Reply.json(out);
    }

    private static Backend.Reply error(int status, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("error", message);
        return Backend.Reply.raw(status, "application/json", Json.write(out).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String sha1Hex(byte[] bytes) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
