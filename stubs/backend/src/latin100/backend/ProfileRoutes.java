// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;

/**
 * A member's home page lists and the "mine" lists: the videos a member liked (user/myvideolist),
 * the tracks a member keeps as favourites (user/mymusiclist), my fans (shopHome/fanLog), nearby
 * members (user/near, user/uploadaddress, user/removeaddress), the members I invited and my invite
 * code (mission/inviterlist, mission/getinvitercode) and my coin log (mission/missionlog).
 * <p>
 * Lists of the data: "positions" (userid, latitude, longitude, address, updatedAt: the last place a
 * member's device reported), "invites" (inviterid invited userid, createdAt), "inviterCodes"
 * (userid, code), "missionLogs" (memberid, name, point, createdAt); it also reads "users",
 * "follows", "videos", "videoLikes", "tracks" and "musicFavs" (userid, musicid).
 */
public final class ProfileRoutes {

    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private ProfileRoutes() {
    }

    static void register() {
        Backend.route("user/myvideolist", ProfileRoutes::memberVideos);
        Backend.route("user/mymusiclist", ProfileRoutes::memberTracks);
        Backend.route("shopHome/fanLog", ProfileRoutes::fans);
        Backend.route("user/uploadaddress", ProfileRoutes::uploadAddress);
        Backend.route("user/removeaddress", ProfileRoutes::removeAddress);
        Backend.route("user/near", ProfileRoutes::near);
        Backend.route("mission/inviterlist", ProfileRoutes::inviterList);
        Backend.route("mission/getinvitercode", ProfileRoutes::inviterCode);
        Backend.route("mission/missionlog", ProfileRoutes::missionLog);
    }

    /** A member's (userid) liked videos, newest like first, dance filter (0 = all), as items. */
    static Object memberVideos(Req r, State s) {
        String member = str(member(s, r.str("userid")), "userid");
        String dance = r.str("dance", "0");
        List<Map<String, Object>> likes = new ArrayList<>(s.list("videoLikes"));
        Collections.reverse(likes);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> like : likes) {
            if (!str(like, "uid").equals(member)) continue;
            Map<String, Object> v = s.find("videos", "id", str(like, "mediaId"));
            if (v == null || (!"0".equals(dance) && !dance.isEmpty() && !str(v, "dance").equals(dance))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(v, "id"));
            item.put("title", str(v, "title"));
            item.put("img", str(v, "img"));
            item.put("path", str(v, "path"));
            item.put("dance_type_id", str(v, "dance"));
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    /** A member's (userid) favourite tracks, newest first, in MusicListResponse. */
    static Object memberTracks(Req r, State s) {
        String member = str(member(s, r.str("userid")), "userid");
        List<Map<String, Object>> favs = new ArrayList<>(s.list("musicFavs"));
        Collections.reverse(favs);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> f : favs) {
            if (!str(f, "userid").equals(member)) continue;
            Map<String, Object> t = s.find("tracks", "musicid", str(f, "musicid"));
            if (t != null) items.add(HomeRoutes.audioInfo(t));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    /** The members who follow the caller (uid), newest first: {list: [userid, name, avatar, content, ctime]}. */
    static Object fans(Req r, State s) {
        String me = str(caller(r, s), "userid");
        List<Map<String, Object>> follows = new ArrayList<>(s.list("follows"));
        Collections.reverse(follows);
        List<Map<String, Object>> fans = new ArrayList<>();
        for (Map<String, Object> f : follows) {
            if (!str(f, "memberid").equals(me)) continue;
            Map<String, Object> u = s.find("users", "userid", str(f, "userid"));
            if (u == null) continue;
            Map<String, Object> fan = new LinkedHashMap<>();
            fan.put("userid", str(u, "userid"));
            fan.put("name", str(u, "name"));
            fan.put("avatar", str(u, "avatar"));
            fan.put("content", str(u, "intro"));
            fan.put("ctime", str(f, "createdAt"));
            fans.add(fan);
        }
        Map<String, Object> page = State.page(fans, r.num("page", 1), r.num("limit", 20));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page.get("items"));
        data.put("total", page.get("total"));
        data.put("pages", page.get("totalpage"));
        return data;
    }

    // ---- positions ----

    static Object uploadAddress(Req r, State s) {
        String me = str(caller(r, s), "userid");
        double lat = coordinate(r.str("latitude"), 90);
        double lon = coordinate(r.str("longitude"), 180);
        s.list("positions").removeIf(p -> str(p, "userid").equals(me));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("userid", me);
        p.put("latitude", lat);
        p.put("longitude", lon);
        p.put("address", "null".equals(r.str("address")) ? "" : r.str("address"));
        p.put("updatedAt", LocalDateTime.now(CHINA).format(TIME));
        s.list("positions").add(p);
        return Backend.Reply.ok(Json.copy(p), "位置已更新");
    }

    static Object removeAddress(Req r, State s) {
        String me = str(caller(r, s), "userid");
        if (!s.list("positions").removeIf(p -> str(p, "userid").equals(me))) throw new Backend.Fail("您还没有上传位置");
        // The app reads any data as success, so the reply names whose position went.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userid", me);
        return Backend.Reply.ok(data, "位置已清除");
    }

    /** The other members with a position, nearest first, with the distance in metres from mine. */
    static Object near(Req r, State s) {
        String me = str(caller(r, s), "userid");
        Map<String, Object> mine = s.find("positions", "userid", me);
        if (mine == null) throw new Backend.Fail("请先开启定位");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : s.list("positions")) {
            if (str(p, "userid").equals(me)) continue;
            Map<String, Object> u = s.find("users", "userid", str(p, "userid"));
            if (u == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("memberId", str(u, "userid"));
            item.put("memberName", str(u, "name"));
            item.put("memberAvatar", str(u, "avatar"));
            item.put("distance", metres(mine, p));
            items.add(item);
        }
        items.sort(Comparator.comparingDouble(i -> (Double) i.get("distance")));
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    private static double metres(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians(number(a.get("latitude")));
        double lat2 = Math.toRadians(number(b.get("latitude")));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(number(b.get("longitude")) - number(a.get("longitude")));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    private static double number(Object v) {
        return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(String.valueOf(v));
    }

    private static double coordinate(String text, double limit) {
        double v;
        try {
            v = Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Fail("位置信息不正确");
        }
        if (Double.isNaN(v) || Math.abs(v) > limit) throw new Backend.Fail("位置信息不正确");
        return v;
    }

    // ---- invites and missions ----

    /** The members the caller invited, newest first. */
    static Object inviterList(Req r, State s) {
        String me = str(caller(r, s), "userid");
        List<Map<String, Object>> invites = new ArrayList<>(s.list("invites"));
        invites.sort(Comparator.comparing((Map<String, Object> i) -> str(i, "createdAt")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> i : invites) {
            if (!str(i, "inviterid").equals(me)) continue;
            Map<String, Object> u = s.find("users", "userid", str(i, "userid"));
            if (u == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("memberName", str(u, "name"));
            item.put("memberAvatar", str(u, "avatar"));
            item.put("createdAt", str(i, "createdAt"));
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    /** The caller's invite code, made on first request and kept. */
    static Object inviterCode(Req r, State s) {
        String me = str(caller(r, s), "userid");
        Map<String, Object> entry = s.find("inviterCodes", "userid", me);
        if (entry == null) {
            String code;
            do {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 6; i++) b.append(CODE_LETTERS.charAt(RANDOM.nextInt(CODE_LETTERS.length())));
                code = b.toString();
            } while (s.find("inviterCodes", "code", code) != null);
            entry = new LinkedHashMap<>();
            entry.put("userid", me);
            entry.put("code", code);
            s.list("inviterCodes").add(entry);
        }
        return str(entry, "code");
    }

    /** The coin log of the member (memberid), newest first. */
    static Object missionLog(Req r, State s) {
        String member = str(member(s, r.str("memberid")), "userid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : s.list("missionLogs")) {
            if (!str(m, "memberid").equals(member)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", str(m, "name"));
            item.put("point", num(m, "point"));
            item.put("createdAt", str(m, "createdAt"));
            items.add(item);
        }
        items.sort(Comparator.comparing((Map<String, Object> i) -> str(i, "createdAt")).reversed());
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    // ---- helpers ----

    private static Map<String, Object> caller(Req r, State s) {
        String userid = r.userId();
        Map<String, Object> user = userid.isEmpty() ? null : s.find("users", "userid", userid);
        if (user == null) throw new Backend.Fail("请先登录");
        return user;
    }

    private static Map<String, Object> member(State s, String userid) {
        Map<String, Object> user = userid.isEmpty() ? null : s.find("users", "userid", userid);
        if (user == null) throw new Backend.Fail("用户不存在");
        return user;
    }
}
