// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * Short videos (Media): the video tab's kinds and lists, search, a video's details with its
 * recommendations, likes, comments, share and download counts, the play record, and the liked and
 * recently played lists.
 * <p>
 * Lists of the data: "videos" (id, title, img, path, detail, ctime, views, kind, dance, featured
 * 0/1, schis "mm:ss", tags, downloads, shares), "videoKinds" and "videoDances" (id, name),
 * "videoLikes" (uid, mediaId, likedAt; the latest like last), "videoComments" (id, videoId,
 * memberId, toMemberId, content, createdAt), "videoPlays" (uid, mediaId, playedAt; one entry per
 * user and video, the latest play last).
 */
public final class VideoRoutes {

    /** Comments per page of video/commentlist. */
    static final int COMMENT_PAGE = 10;
    /** Recommended videos under a video. */
    static final int RECOMMENDED = 6;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private VideoRoutes() {
    }

    static void register() {
        Backend.route("Media/sele", VideoRoutes::types);
        Backend.route("Media/mediaList", VideoRoutes::mediaList);
        Backend.route("media/mediaSearch", VideoRoutes::mediaSearch);
        Backend.route("Media/detail", VideoRoutes::detail);
        Backend.route("Media/nearlyPlay", VideoRoutes::nearlyPlay);
        Backend.route("Media/collectCancel", VideoRoutes::collectCancel);
        Backend.route("Media/commentPost", VideoRoutes::commentPost);
        Backend.route("video/commentlist", VideoRoutes::commentList);
        Backend.route("Media/downShare", VideoRoutes::downShare);
        Backend.route("Media/myList", VideoRoutes::myList);
    }

    // ---- the video tab ----

    static Object types(Req r, State s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dance", Json.copy(s.list("videoDances")));
        data.put("kind", Json.copy(s.list("videoKinds")));
        return data;
    }

    /**
     * One page of a tab: type 2 the featured videos, 1 the newest, 3 the most viewed; kind and
     * dance filter when sent.
     */
    static Object mediaList(Req r, State s) {
        String type = r.str("type", "1");
        String kind = r.str("kind");
        String dance = r.str("dance");
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> v : s.list("videos")) {
            if ("2".equals(type) && num(v, "featured") != 1) continue;
            if (!kind.isEmpty() && !str(v, "kind").equals(kind)) continue;
            if (!dance.isEmpty() && !str(v, "dance").equals(dance)) continue;
            videos.add(v);
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> v) -> str(v, "ctime"))
                .thenComparingLong(v -> num(v, "id")).reversed();
        videos.sort("3".equals(type)
                ? Comparator.comparingLong((Map<String, Object> v) -> -num(v, "views")).thenComparing(newest)
                : newest);
        return listPage(videos, r);
    }

    /** Videos whose title, description or labels contain the keywords (kws), newest first. */
    static Object mediaSearch(Req r, State s) {
        String kws = r.str("kws").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> v : s.list("videos")) {
            String text = (str(v, "title") + " " + str(v, "detail") + " " + String.join(" ", strings(v, "tags")))
                    .toLowerCase(Locale.ROOT);
            if (text.contains(kws)) videos.add(v);
        }
        videos.sort(Comparator.comparing((Map<String, Object> v) -> str(v, "ctime"))
                .thenComparingLong(v -> num(v, "id")).reversed());
        return listPage(videos, r);
    }

    /** VideoListBean: list (VideoListInfo), pages, total as text. */
    private static Map<String, Object> listPage(List<Map<String, Object>> videos, Req r) {
        Map<String, Object> paged = State.page(videos, r.num("page", 1), r.num("limit", 20));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object o : (List<?>) paged.get("items")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) o;
            list.add(listInfo(v));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("pages", paged.get("totalpage"));
        data.put("total", String.valueOf(videos.size()));
        return data;
    }

    /** A video as the lists read it (VideoListInfo, ListTjBean): id, title, img, views, schis, ctime. */
    public static Map<String, Object> listInfo(Map<String, Object> v) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(v, "id"));
        out.put("title", str(v, "title"));
        out.put("img", str(v, "img"));
        out.put("views", String.valueOf(num(v, "views")));
        out.put("schis", str(v, "schis"));
        out.put("ctime", str(v, "ctime"));
        return out;
    }

    // ---- a video ----

    private static Map<String, Object> video(State s, String id) {
        Map<String, Object> v = id.isEmpty() ? null : s.find("videos", "id", id);
        if (v == null) throw new Backend.Fail("视频不存在");
        return v;
    }

    private static Map<String, Object> user(Req r, State s) {
        String uid = r.userId();
        Map<String, Object> u = uid.isEmpty() ? null : s.find("users", "userid", uid);
        if (u == null) throw new Backend.Fail("请先登录");
        return u;
    }

    /** VideoDetailBean; is_play=1 counts a view first. status 1 when the caller liked it. */
    static Object detail(Req r, State s) {
        Map<String, Object> v = video(s, r.str("id"));
        if ("1".equals(r.str("is_play"))) v.put("views", num(v, "views") + 1);
        String uid = r.userId();
        String id = str(v, "id");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", id);
        out.put("title", str(v, "title"));
        out.put("img", str(v, "img"));
        out.put("path", str(v, "path"));
        out.put("detail", str(v, "detail"));
        out.put("ctime", str(v, "ctime"));
        out.put("views", String.valueOf(num(v, "views")));
        out.put("collect", String.valueOf(likes(s, id).size()));
        out.put("comment_num", String.valueOf(comments(s, id).size()));
        out.put("downloads", String.valueOf(num(v, "downloads")));
        out.put("shares", String.valueOf(num(v, "shares")));
        out.put("status", !uid.isEmpty() && likes(s, id).contains(uid) ? 1 : 0);
        out.put("schis", str(v, "schis"));
        out.put("dance_type_id", str(v, "dance"));
        out.put("tag", strings(v, "tags"));
        out.put("list_tj", recommended(v, s));
        return out;
    }

    /** Other videos, those of the same dance first, then the most viewed. */
    private static List<Map<String, Object>> recommended(Map<String, Object> v, State s) {
        String dance = str(v, "dance");
        List<Map<String, Object>> others = new ArrayList<>();
        for (Map<String, Object> o : s.list("videos")) {
            if (o != v) others.add(o);
        }
        others.sort(Comparator.comparingInt((Map<String, Object> o) -> str(o, "dance").equals(dance) ? 0 : 1)
                .thenComparingLong(o -> -num(o, "views"))
                .thenComparingLong(o -> num(o, "id")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : others.subList(0, Math.min(RECOMMENDED, others.size()))) {
            out.add(listInfo(o));
        }
        return out;
    }

    /** Records a play: the video moves to the top of the caller's recently played list. */
    static Object nearlyPlay(Req r, State s) {
        String uid = str(user(r, s), "userid");
        String id = str(video(s, r.str("media_id")), "id");
        s.list("videoPlays").removeIf(p -> str(p, "uid").equals(uid) && str(p, "mediaId").equals(id));
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("uid", uid);
        play.put("mediaId", id);
        play.put("playedAt", now());
        s.list("videoPlays").add(play);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("media_id", id);
        data.put("playedAt", play.get("playedAt"));
        return data;
    }

    /** The ids of the users who like the video, in the order they liked it. */
    private static List<String> likes(State s, String videoId) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> l : s.list("videoLikes")) {
            if (str(l, "mediaId").equals(videoId)) out.add(str(l, "uid"));
        }
        return out;
    }

    /** Likes the video (id), or takes the like back when the caller already liked it. */
    static Object collectCancel(Req r, State s) {
        String uid = str(user(r, s), "userid");
        String id = str(video(s, r.str("id")), "id");
        boolean liked = s.list("videoLikes").removeIf(l -> str(l, "uid").equals(uid) && str(l, "mediaId").equals(id));
        if (!liked) {
            Map<String, Object> like = new LinkedHashMap<>();
            like.put("uid", uid);
            like.put("mediaId", id);
            like.put("likedAt", now());
            s.list("videoLikes").add(like);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", liked ? 0 : 1);
        data.put("collect", String.valueOf(likes(s, id).size()));
        return Backend.Reply.ok(data, liked ? "已取消喜欢" : "已喜欢");
    }

    // ---- comments ----

    private static List<Map<String, Object>> comments(State s, String videoId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : s.list("videoComments")) {
            if (str(c, "videoId").equals(videoId)) out.add(c);
        }
        return out;
    }

    /** A comment on the video (media_id) by uid, a reply to r_uid when sent. */
    static Object commentPost(Req r, State s) {
        String uid = str(user(r, s), "userid");
        String id = str(video(s, r.str("media_id")), "id");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Backend.Fail("请输入评论内容");
        String to = r.str("r_uid");
        if (!to.isEmpty() && !"0".equals(to) && s.find("users", "userid", to) == null) {
            throw new Backend.Fail("回复的用户不存在");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(s.nextId("videoComments", "id")));
        c.put("videoId", id);
        c.put("memberId", uid);
        c.put("toMemberId", "0".equals(to) ? "" : to);
        c.put("content", content);
        c.put("createdAt", now());
        s.list("videoComments").add(c);
        return Backend.Reply.ok(HomeRoutes.commentItem(c, s), "评论成功");
    }

    /** One page of a video's comments (videoid), newest first, as CommentListResponse reads it. */
    static Object commentList(Req r, State s) {
        String id = str(video(s, r.str("videoid")), "id");
        List<Map<String, Object>> all = comments(s, id);
        Collections.reverse(all);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : all) {
            items.add(HomeRoutes.commentItem(c, s));
        }
        return State.page(items, r.num("page", 1), COMMENT_PAGE);
    }

    // ---- counts ----

    /** type 1 counts a download, type 2 a share. */
    static Object downShare(Req r, State s) {
        Map<String, Object> v = video(s, r.str("media_id"));
        String type = r.str("type");
        if ("1".equals(type)) {
            v.put("downloads", num(v, "downloads") + 1);
        } else if ("2".equals(type)) {
            v.put("shares", num(v, "shares") + 1);
        } else {
            throw new Backend.Fail("类型错误");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("downloads", String.valueOf(num(v, "downloads")));
        data.put("shares", String.valueOf(num(v, "shares")));
        return data;
    }

    // ---- the caller's lists ----

    /**
     * LikeOrNowPalyBean: type 1 the videos the caller liked, 2 those the caller played; the latest
     * first; dance filters ("0" or none: all).
     */
    static Object myList(Req r, State s) {
        String uid = str(user(r, s), "userid");
        String type = r.str("type");
        String dance = r.str("dance", "0");
        List<Map<String, Object>> videos = new ArrayList<>();
        String listName = "1".equals(type) ? "videoLikes" : "2".equals(type) ? "videoPlays" : null;
        if (listName == null) throw new Backend.Fail("类型错误");
        List<Map<String, Object>> marks = new ArrayList<>(s.list(listName));
        Collections.reverse(marks);
        for (Map<String, Object> m : marks) {
            if (!str(m, "uid").equals(uid)) continue;
            Map<String, Object> v = s.find("videos", "id", str(m, "mediaId"));
            if (v != null) videos.add(v);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : videos) {
            if (!"0".equals(dance) && !str(v, "dance").equals(dance)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(v, "id"));
            item.put("title", str(v, "title"));
            item.put("img", str(v, "img"));
            list.add(item);
        }
        Map<String, Object> paged = State.page(list, r.num("page", 1), r.num("limit", 20));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", paged.get("items"));
        data.put("pages", paged.get("totalpage"));
        data.put("total", String.valueOf(list.size()));
        return data;
    }

    private static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME);
    }
}
