// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;

/**
 * Messages: the message center's inbox by category (notifications/inbox, read, readAll, unread),
 * the push and in-app message preferences, the official notices (media/noticeList, noticeDetail)
 * and the push history (push/pushlist, push/readstatus).
 * <p>
 * Lists of the data: "notifications" (id, userid, category official / recommendation / interaction
 * / membership / order, kind praise / comment / follow for interaction, source, title, created_at,
 * read_at epoch seconds or 0, optional payload (a push payload: type and its target's fields, or
 * orderNo) and interaction (commentUserid, commentUserName, commentUserAvatar, commentContent,
 * topicUserName, topicContent, cover)); "notificationPreferences" (userid, mode push / messages,
 * one 0/1 per key of {@link #KEYS}, missing keys on); "notices" (id, title, ctime, content,
 * optional contentBlocks [{type text / image, text, url}]) with "noticeReads" (uid, noticeId);
 * "pushes" (id, userid or "" for everyone, title, createdAt, pushdata) with "pushReads" (pushId,
 * userid, pushSn).
 * <p>
 * The notifications endpoints take the mall session token as auth_token. The unread counts leave
 * out what the user's in-app message preferences switch off (all, or one category).
 */
public final class MessageRoutes {

    static final String[] KEYS = {"all", "official", "recommendation", "interaction", "membership", "order"};
    private static final String[] CATEGORIES = {"official", "recommendation", "interaction", "membership", "order"};
    private static final String[] KINDS = {"praise", "comment", "follow"};
    private static final int INBOX_PAGE_SIZE = 20;

    /** The fields of a push payload as the app reads it (JpushBean), with their empty values. */
    private static final Object[][] PAYLOAD_FIELDS = {
            {"categoryid", 0}, {"topicid", ""}, {"comments", ""}, {"courseid", ""}, {"createdAt", ""},
            {"downloadUrl", ""}, {"duration", 0}, {"fileSize", 0}, {"goodId", ""}, {"id", ""}, {"liveId", ""},
            {"liveRoom", ""}, {"liveStatus", ""}, {"mediaId", ""}, {"musicId", ""}, {"photoId", ""},
            {"pictureurl", ""}, {"songName", ""}, {"status", ""}, {"title", ""}, {"type", 0}, {"uid", ""},
            {"weburl", ""}, {"musicsetid", "0"}, {"noticeId", "0"}};

    private MessageRoutes() {
    }

    static void register() {
        Backend.route("notifications/inbox", MessageRoutes::inbox);
        Backend.route("notifications/read", MessageRoutes::read);
        Backend.route("notifications/readAll", MessageRoutes::readAll);
        Backend.route("notifications/unread", MessageRoutes::unread);
        Backend.route("notifications/preferences", (r, s) -> preferences(r, s, "push"));
        Backend.route("notifications/messagePreferences", (r, s) -> preferences(r, s, "messages"));
        Backend.route("media/noticeList", MessageRoutes::noticeList);
        Backend.route("media/noticeDetail", MessageRoutes::noticeDetail);
        Backend.route("push/pushlist", MessageRoutes::pushList);
        Backend.route("push/readstatus", MessageRoutes::pushRead);
    }

    private static String user(Req r, State s) {
        String userid = AccountRoutes.sessionUser(r.str("auth_token"), s);
        if (userid == null) throw new Backend.Fail("登录状态已失效，请重新登录");
        return userid;
    }

    private static List<Map<String, Object>> own(String userid, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> n : s.list("notifications")) {
            if (str(n, "userid").equals(userid)) out.add(n);
        }
        return out;
    }

    /** category is a message category or, for interaction messages, one kind (praise, comment, follow). */
    static Object inbox(Req r, State s) {
        String userid = user(r, s);
        String category = r.str("category");
        boolean kind = List.of(KINDS).contains(category);
        if (!kind && !List.of(CATEGORIES).contains(category)) throw new Backend.Fail("消息分类不存在");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> n : own(userid, s)) {
            if (kind ? "interaction".equals(str(n, "category")) && category.equals(str(n, "kind"))
                    : category.equals(str(n, "category"))) {
                all.add(n);
            }
        }
        all.sort(Comparator.comparing((Map<String, Object> n) -> str(n, "created_at")).reversed()
                .thenComparing(Comparator.comparingLong((Map<String, Object> n) -> num(n, "id")).reversed()));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min((page - 1) * INBOX_PAGE_SIZE, all.size());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> n : all.subList(from, Math.min(from + INBOX_PAGE_SIZE, all.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", num(n, "id"));
            item.put("source", str(n, "source"));
            item.put("title", str(n, "title"));
            item.put("created_at", str(n, "created_at"));
            item.put("read_at", num(n, "read_at"));
            if (n.get("payload") instanceof Map) item.put("payload", payload(n.get("payload")));
            if (n.get("interaction") instanceof Map) item.put("interaction", Json.copy(n.get("interaction")));
            items.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("items", items);
        return data;
    }

    /** A push payload with every field the app reads; an order message's payload stays as it is. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> payload(Object stored) {
        Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) Json.copy(stored));
        if (!p.containsKey("type")) return p;
        for (Object[] field : PAYLOAD_FIELDS) p.putIfAbsent((String) field[0], field[1]);
        return p;
    }

    static Object read(Req r, State s) {
        String userid = user(r, s);
        String source = r.str("source", "push");
        for (Map<String, Object> n : own(userid, s)) {
            if (str(n, "id").equals(r.str("id")) && str(n, "source").equals(source)) {
                if (num(n, "read_at") == 0) n.put("read_at", now());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", num(n, "id"));
                data.put("read_at", num(n, "read_at"));
                return data;
            }
        }
        throw new Backend.Fail("消息不存在");
    }

    static Object readAll(Req r, State s) {
        String userid = user(r, s);
        int updated = 0;
        long now = now();
        for (Map<String, Object> n : own(userid, s)) {
            if (num(n, "read_at") == 0) {
                n.put("read_at", now);
                updated++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("updated", updated);
        return data;
    }

    static Object unread(Req r, State s) {
        String userid = user(r, s);
        Map<String, Object> prefs = preferenceValues(userid, "messages", s);
        Map<String, Integer> categories = new LinkedHashMap<>();
        Map<String, Integer> interaction = new LinkedHashMap<>();
        for (String c : CATEGORIES) categories.put(c, 0);
        for (String k : KINDS) interaction.put(k, 0);
        boolean allOn = num(prefs, "all") == 1;
        for (Map<String, Object> n : own(userid, s)) {
            String c = str(n, "category");
            if (num(n, "read_at") != 0 || !allOn || !categories.containsKey(c) || num(prefs, c) != 1) continue;
            categories.put(c, categories.get(c) + 1);
            if (interaction.containsKey(str(n, "kind"))) interaction.put(str(n, "kind"), interaction.get(str(n, "kind")) + 1);
        }
        int total = 0;
        for (int v : categories.values()) total += v;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", total);
        data.put("categories", categories);
        data.put("interaction", interaction);
        return data;
    }

    // ---- preferences ----

    private static Map<String, Object> preferenceEntry(String userid, String mode, State s) {
        for (Map<String, Object> p : s.list("notificationPreferences")) {
            if (str(p, "userid").equals(userid) && str(p, "mode").equals(mode)) return p;
        }
        return null;
    }

    private static Map<String, Object> preferenceValues(String userid, String mode, State s) {
        Map<String, Object> entry = preferenceEntry(userid, mode, s);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : KEYS) out.put(key, entry == null || !entry.containsKey(key) ? 1 : (int) num(entry, key));
        return out;
    }

    /** Sent preferences[key]=0/1 fields change those keys; the answer is every key's value. */
    static Object preferences(Req r, State s, String mode) {
        String userid = user(r, s);
        Map<String, Integer> changes = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String name = e.getKey();
            if (!name.startsWith("preferences[") || !name.endsWith("]")) continue;
            String key = name.substring("preferences[".length(), name.length() - 1);
            if (!List.of(KEYS).contains(key)) throw new Backend.Fail("未知的设置项");
            if (!"0".equals(e.getValue()) && !"1".equals(e.getValue())) throw new Backend.Fail("设置值无效");
            changes.put(key, Integer.parseInt(e.getValue()));
        }
        if (!changes.isEmpty()) {
            Map<String, Object> entry = preferenceEntry(userid, mode, s);
            if (entry == null) {
                entry = new LinkedHashMap<>();
                entry.put("userid", userid);
                entry.put("mode", mode);
                s.list("notificationPreferences").add(entry);
            }
            entry.putAll(changes);
        }
        return preferenceValues(userid, mode, s);
    }

    // ---- official notices ----

    private static boolean noticeRead(String uid, String noticeId, State s) {
        for (Map<String, Object> x : s.list("noticeReads")) {
            if (str(x, "uid").equals(uid) && str(x, "noticeId").equals(noticeId)) return true;
        }
        return false;
    }

    /** status 1: read by uid, 0: not yet. Newest first, paged by page and limit. */
    static Object noticeList(Req r, State s) {
        String uid = r.userId();
        List<Map<String, Object>> all = new ArrayList<>(s.list("notices"));
        all.sort(Comparator.comparing((Map<String, Object> n) -> str(n, "ctime")).reversed());
        int limit = Math.max(1, r.num("limit", 10));
        int page = Math.max(1, r.num("page", 1));
        int from = Math.min((page - 1) * limit, all.size());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> n : all.subList(from, Math.min(from + limit, all.size()))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(n, "id"));
            item.put("title", str(n, "title"));
            item.put("content", str(n, "content"));
            item.put("ctime", str(n, "ctime"));
            item.put("status", !uid.isEmpty() && noticeRead(uid, str(n, "id"), s) ? 1 : 0);
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** Reading a notice marks it read for uid. */
    static Object noticeDetail(Req r, State s) {
        Map<String, Object> n = s.find("notices", "id", r.str("notice_id"));
        if (n == null) throw new Backend.Fail("通知不存在");
        String uid = r.userId();
        if (!uid.isEmpty() && !noticeRead(uid, str(n, "id"), s)) {
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("uid", uid);
            read.put("noticeId", str(n, "id"));
            s.list("noticeReads").add(read);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(n, "id"));
        data.put("title", str(n, "title"));
        data.put("ctime", str(n, "ctime"));
        data.put("content", str(n, "content"));
        if (n.get("contentBlocks") != null) data.put("contentBlocks", Json.copy(n.get("contentBlocks")));
        return data;
    }

    // ---- push history ----

    private static boolean pushRead(String pushId, String userid, String pushSn, State s) {
        for (Map<String, Object> x : s.list("pushReads")) {
            if (str(x, "pushId").equals(pushId)
                    && (!userid.isEmpty() ? str(x, "userid").equals(userid) : !pushSn.isEmpty() && str(x, "pushSn").equals(pushSn))) {
                return true;
            }
        }
        return false;
    }

    /** The pushes sent to the user or to everyone, newest first; readStatus 1 unread, 2 read. */
    static Object pushList(Req r, State s) {
        String userid = r.userId();
        String pushSn = r.str("push_sn");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> p : s.list("pushes")) {
            if (str(p, "userid").isEmpty() || str(p, "userid").equals(userid)) mine.add(p);
        }
        mine.sort(Comparator.comparing((Map<String, Object> p) -> str(p, "createdAt")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : mine) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(p, "id"));
            item.put("title", str(p, "title"));
            item.put("createdAt", str(p, "createdAt"));
            item.put("pushTime", str(p, "createdAt"));
            item.put("pushTimeType", "0");
            item.put("pushType", "0");
            item.put("isDel", "0");
            item.put("param", "");
            item.put("status", "1");
            item.put("type", str(castMap(p.get("pushdata")), "type"));
            item.put("pushdata", p.get("pushdata") instanceof Map ? payload(p.get("pushdata")) : null);
            item.put("readStatus", pushRead(str(p, "id"), userid, pushSn, s) ? 2 : 1);
            items.add(item);
        }
        Map<String, Object> page = State.page(items, r.num("page", 1), r.num("pagesize", 10));
        page.put("total", String.valueOf(page.get("total")));
        return page;
    }

    static Object pushRead(Req r, State s) {
        Map<String, Object> p = s.find("pushes", "id", r.str("pushid"));
        if (p == null) throw new Backend.Fail("消息不存在");
        String userid = r.userId();
        String pushSn = r.str("push_sn");
        if (userid.isEmpty() && pushSn.isEmpty()) throw new Backend.Fail("缺少用户");
        if (!pushRead(str(p, "id"), userid, pushSn, s)) {
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("pushId", str(p, "id"));
            read.put("userid", userid);
            read.put("pushSn", pushSn);
            s.list("pushReads").add(read);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("readStatus", 2);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
