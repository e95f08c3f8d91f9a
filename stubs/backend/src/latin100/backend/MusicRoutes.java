// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.time.LocalDateTime;
import java.time.ZoneId;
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
 * Music: the song sheets of the music tab ("music/home") and their detail and favourites, the
 * tracks of a category, a track's favourite flag, play records, shares, download records and
 * comments, and the user's own playlists (create, edit, delete, add and remove a track, list).
 * <p>
 * Lists of the data: "tracks" (see {@link HomeRoutes#audioInfo}), "musicsets" (id, title, number,
 * cover, hot, series, year, selected, tracks: musicids in order, favBy: userids), "musicsetSeries" and
 * "musicsetYears" (id, title: the square's filters), "musicFavs" (userid, musicid),
 * "musicPlays" (userid, musicid, playedAt; newest last), "musicComments" (id, musicid, memberId,
 * toMemberId, content, createdAt), "playlists" (id, userid, name, avatar, details, tracks: musicids
 * in the order added, createdAt). A track's "shares" and "downloads" count what the app reported.
 */
public final class MusicRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private MusicRoutes() {
    }

    static void register() {
        Backend.route("music/home", MusicRoutes::home);
        Backend.route("musicset/detail", MusicRoutes::setDetail);
        Backend.route("musicset/musicsetlist", MusicRoutes::setTracks);
        Backend.route("musicset/favClick", MusicRoutes::setFav);
        Backend.route("musicset/getList", MusicRoutes::square);
        Backend.route("musicset/sele", MusicRoutes::squareFilters);
        Backend.route("userid/myMusicset", MusicRoutes::collectedSets);
        Backend.route("userid/myCollect", MusicRoutes::myCounts);
        Backend.route("music/song_list", MusicRoutes::songList);
        Backend.route("music/addhot", MusicRoutes::addHot);
        Backend.route("music/checkfav", MusicRoutes::checkFav);
        Backend.route("music/fav", MusicRoutes::fav);
        Backend.route("music/playRecord", MusicRoutes::playRecord);
        Backend.route("music/recentPlayList", MusicRoutes::recentPlays);
        Backend.route("music/updshare", MusicRoutes::share);
        Backend.route("music/addsort", MusicRoutes::addSort);
        Backend.route("music/commentlist", MusicRoutes::commentList);
        Backend.route("music/comment", MusicRoutes::comment);
        Backend.route("userid/myMusiclist", MusicRoutes::myPlaylists);
        Backend.route("useraddml", MusicRoutes::addPlaylist);
        Backend.route("usereditml", MusicRoutes::editPlaylist);
        Backend.route("userdelml", MusicRoutes::deletePlaylist);
        Backend.route("userjrgq", MusicRoutes::addToPlaylist);
        Backend.route("userycgq", MusicRoutes::removeFromPlaylist);
        Backend.route("musicid/musiclist", MusicRoutes::playlistTracks);
        Backend.route("musicid", MusicRoutes::playlistTracks);
    }

    private static String now() {
        return LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(TIME);
    }

    private static Map<String, Object> track(State s, String musicid) {
        Map<String, Object> t = s.find("tracks", "musicid", musicid);
        if (t == null) throw new Backend.Fail("音乐不存在");
        return t;
    }

    private static String user(Req r) {
        String userid = r.userId();
        if (userid.isEmpty()) throw new Backend.Fail("请先登录");
        return userid;
    }

    private static List<Map<String, Object>> audioInfos(State s, List<String> ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> t = s.find("tracks", "musicid", id);
            if (t != null) out.add(HomeRoutes.audioInfo(t));
        }
        return out;
    }

    // ---- song sheets (Item, MusicHeadBean, SongListSquareDetailBean) ----

    static Object home(Req r, State s) {
        List<Map<String, Object>> sets = new ArrayList<>(s.list("musicsets"));
        sets.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "hot")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : sets) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(m, "id"));
            item.put("title", str(m, "title"));
            item.put("cover", str(m, "cover"));
            item.put("hot", num(m, "hot"));
            items.add(item);
        }
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> page = (List<Map<String, Object>>) State.page(items, r.num("page", 1), r.num("pagesize", 18)).get("items");
        return page;
    }

    private static Map<String, Object> musicset(Req r, State s) {
        Map<String, Object> m = s.find("musicsets", "id", r.str("musicsetid"));
        if (m == null) throw new Backend.Fail("歌单不存在");
        return m;
    }

    static Object setDetail(Req r, State s) {
        Map<String, Object> m = musicset(r, s);
        Map<String, Object> head = new LinkedHashMap<>();
        head.put("id", str(m, "id"));
        head.put("title", str(m, "title"));
        head.put("mintitle", str(m, "title"));
        head.put("number", str(m, "number"));
        head.put("cover", str(m, "cover"));
        head.put("mincover", str(m, "cover"));
        head.put("hot", str(m, "hot"));
        head.put("fav", String.valueOf(strings(m, "favBy").size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("musicset", head);
        return data;
    }

    static Object setTracks(Req r, State s) {
        Map<String, Object> m = musicset(r, s);
        Map<String, Object> data = State.page(audioInfos(s, strings(m, "tracks")), r.num("page", 1), r.num("pagesize", 10));
        List<String> favBy = strings(m, "favBy");
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("fav", favBy.size());
        items.put("favstatus", !r.userId().isEmpty() && favBy.contains(r.userId()) ? 1 : 0);
        items.put("musiclist", data.get("items"));
        data.put("items", items);
        return data;
    }

    /** Collects or drops the song sheet for the caller; favstatus 1 when now collected. */
    static Object setFav(Req r, State s) {
        String userid = user(r);
        Map<String, Object> m = musicset(r, s);
        List<String> favBy = strings(m, "favBy");
        if (!favBy.remove(userid)) favBy.add(userid);
        m.put("favBy", new ArrayList<Object>(favBy));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("favstatus", favBy.contains(userid) ? 1 : 0);
        data.put("fav", favBy.size());
        return data;
    }

    /**
     * The song-sheet square: sort 0 newest, 1 selected (sheets marked "selected", hottest first),
     * 2 hottest; filtered by series and year ids and a keyword in the title, in SongListBean.
     */
    static Object square(Req r, State s) {
        String series = r.str("series");
        String year = r.str("year");
        String keyword = r.str("keyword").trim();
        int sort = (int) r.num("sort", 0);
        List<Map<String, Object>> sets = new ArrayList<>();
        for (Map<String, Object> m : s.list("musicsets")) {
            if (!series.isEmpty() && !str(m, "series").equals(series)) continue;
            if (!year.isEmpty() && !str(m, "year").equals(year)) continue;
            if (!keyword.isEmpty() && !str(m, "title").contains(keyword)) continue;
            if (sort == 1 && !Boolean.TRUE.equals(m.get("selected"))) continue;
            sets.add(m);
        }
        if (sort == 0) {
            sets.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "id")).reversed());
        } else {
            sets.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m, "hot")).reversed());
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : sets) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(m, "id"));
            item.put("title", str(m, "title"));
            item.put("cover", str(m, "cover"));
            item.put("hot", num(m, "hot"));
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 18));
    }

    /** The square's filters: the series and the years of the song sheets (SongListFilterBean). */
    static Object squareFilters(Req r, State s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("series", s.list("musicsetSeries"));
        data.put("year", s.list("musicsetYears"));
        return data;
    }

    /** The song sheets the caller collected (MyCollectSongListBean, ItemX rows). */
    static Object collectedSets(Req r, State s) {
        String userid = user(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> m : s.list("musicsets")) {
            List<String> tracks = strings(m, "tracks");
            if (!strings(m, "favBy").contains(userid)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("musicsetid", str(m, "id"));
            item.put("title", str(m, "title"));
            item.put("cover", str(m, "cover"));
            item.put("fav", String.valueOf(strings(m, "favBy").size()));
            item.put("hot", str(m, "hot"));
            item.put("count", String.valueOf(tracks.size()));
            item.put("musicid", String.join(",", tracks));
            item.put("userid", userid);
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 100));
    }

    /** How many playlists the caller made (musiclist) and song sheets collected (musicset). */
    static Object myCounts(Req r, State s) {
        String userid = user(r);
        int made = 0;
        for (Map<String, Object> p : s.list("playlists")) {
            if (str(p, "userid").equals(userid)) made++;
        }
        int collected = 0;
        for (Map<String, Object> m : s.list("musicsets")) {
            if (strings(m, "favBy").contains(userid)) collected++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("musiclist", made);
        data.put("musicset", collected);
        return data;
    }

    // ---- tracks ----

    /**
     * The tracks of a category (categoryid, 0 or none = all), hottest first, in MusicListResponse;
     * with onlyfav=1 just those that the user (userid) favourited.
     */
    static Object songList(Req r, State s) {
        String category = r.str("categoryid", "0");
        String favOf = "1".equals(r.str("onlyfav")) ? user(r) : null;
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (Map<String, Object> t : s.list("tracks")) {
            if (favOf != null && favOf(s, favOf, str(t, "musicid")) == null) continue;
            if ("0".equals(category) || str(t, "categoryid").equals(category)) tracks.add(t);
        }
        tracks.sort(Comparator.comparingLong((Map<String, Object> t) -> num(t, "hot")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : tracks) items.add(HomeRoutes.audioInfo(t));
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    static Object addHot(Req r, State s) {
        Map<String, Object> t = track(s, r.str("musicid"));
        t.put("hot", num(t, "hot") + 1);
        return num(t, "hot");
    }

    private static Map<String, Object> favOf(State s, String userid, String musicid) {
        for (Map<String, Object> f : s.list("musicFavs")) {
            if (str(f, "userid").equals(userid) && str(f, "musicid").equals(musicid)) return f;
        }
        return null;
    }

    static Object checkFav(Req r, State s) {
        String userid = user(r);
        track(s, r.str("musicid"));
        return favOf(s, userid, r.str("musicid")) != null;
    }

    /** Toggles the caller's favourite of the track; the data is the new state. */
    static Object fav(Req r, State s) {
        String userid = user(r);
        String musicid = str(track(s, r.str("musicid")), "musicid");
        Map<String, Object> f = favOf(s, userid, musicid);
        if (f != null) {
            s.list("musicFavs").remove(f);
            return false;
        }
        Map<String, Object> add = new LinkedHashMap<>();
        add.put("userid", userid);
        add.put("musicid", musicid);
        add.put("createdAt", now());
        s.list("musicFavs").add(add);
        return true;
    }

    static Object playRecord(Req r, State s) {
        String userid = user(r);
        String musicid = str(track(s, r.str("musicid")), "musicid");
        s.list("musicPlays").removeIf(p -> str(p, "userid").equals(userid) && str(p, "musicid").equals(musicid));
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("userid", userid);
        play.put("musicid", musicid);
        play.put("playedAt", now());
        s.list("musicPlays").add(play);
        return "ok";
    }

    /** The caller's recently played tracks, newest first, in MusicListResponse. */
    static Object recentPlays(Req r, State s) {
        String userid = user(r);
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> p : s.list("musicPlays")) {
            if (str(p, "userid").equals(userid)) ids.add(0, str(p, "musicid"));
        }
        return State.page(audioInfos(s, ids), r.num("page", 1), r.num("pagesize", 20));
    }

    static Object share(Req r, State s) {
        Map<String, Object> t = track(s, r.str("musicid"));
        t.put("shares", num(t, "shares") + 1);
        return num(t, "shares");
    }

    /** A download the app queued (isdownload=1) is counted on the track. */
    static Object addSort(Req r, State s) {
        user(r);
        Map<String, Object> t = track(s, r.str("musicid"));
        if ("1".equals(r.str("isdownload"))) t.put("downloads", num(t, "downloads") + 1);
        return num(t, "downloads");
    }

    // ---- comments (CommentListResponse) ----

    static Object commentList(Req r, State s) {
        String musicid = str(track(s, r.str("musicid")), "musicid");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> c : s.list("musicComments")) {
            if (str(c, "musicid").equals(musicid)) items.add(0, HomeRoutes.commentItem(c, s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 10));
    }

    static Object comment(Req r, State s) {
        String userid = user(r);
        String musicid = str(track(s, r.str("musicid")), "musicid");
        String content = r.str("content").trim();
        if (content.isEmpty()) throw new Backend.Fail("请输入评论内容");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.valueOf(s.nextId("musicComments", "id")));
        c.put("musicid", musicid);
        c.put("memberId", userid);
        c.put("toMemberId", r.str("to_memberid"));
        c.put("content", content);
        c.put("createdAt", now());
        s.list("musicComments").add(c);
        return str(c, "id");
    }

    // ---- the user's playlists (MusicPlayListInfo, MusicListResponse) ----

    private static Map<String, Object> playlistInfo(Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(p, "id"));
        out.put("name", str(p, "name"));
        out.put("avatar", str(p, "avatar"));
        out.put("details", str(p, "details"));
        out.put("num", strings(p, "tracks").size());
        out.put("musicid", String.join(",", strings(p, "tracks")));
        out.put("userid", str(p, "userid"));
        out.put("createdAt", str(p, "createdAt"));
        out.put("creartime", str(p, "createdAt"));
        return out;
    }

    static Object myPlaylists(Req r, State s) {
        String userid = user(r);
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : s.list("playlists")) {
            if (str(p, "userid").equals(userid)) items.add(playlistInfo(p));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 100));
    }

    static Object addPlaylist(Req r, State s) {
        String userid = user(r);
        String name = r.str("name").trim();
        if (name.isEmpty()) throw new Backend.Fail("请输入歌单名称");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", String.valueOf(s.nextId("playlists", "id")));
        p.put("userid", userid);
        p.put("name", name);
        p.put("avatar", r.str("avatar"));
        p.put("details", r.str("details"));
        p.put("tracks", new ArrayList<Object>());
        p.put("createdAt", now());
        s.list("playlists").add(p);
        return str(p, "id");
    }

    private static Map<String, Object> playlist(State s, String id) {
        Map<String, Object> p = s.find("playlists", "id", id);
        if (p == null) throw new Backend.Fail("歌单不存在");
        return p;
    }

    static Object editPlaylist(Req r, State s) {
        Map<String, Object> p = playlist(s, r.str("id"));
        String name = r.str("name").trim();
        if (name.isEmpty()) throw new Backend.Fail("请输入歌单名称");
        p.put("name", name);
        p.put("avatar", r.str("avatar"));
        p.put("details", r.str("details"));
        return str(p, "id");
    }

    static Object deletePlaylist(Req r, State s) {
        Map<String, Object> p = playlist(s, r.str("id"));
        s.list("playlists").remove(p);
        return str(p, "id");
    }

    static Object addToPlaylist(Req r, State s) {
        Map<String, Object> p = playlist(s, r.str("id"));
        String musicid = str(track(s, r.str("musicid")), "musicid");
        List<String> tracks = strings(p, "tracks");
        if (tracks.contains(musicid)) return "歌单里已存在！";
        tracks.add(musicid);
        p.put("tracks", new ArrayList<Object>(tracks));
        return "成功添加到歌单！";
    }

    /** Drops the tracks of musicid (one id or a comma list) from the playlist. */
    static Object removeFromPlaylist(Req r, State s) {
        Map<String, Object> p = playlist(s, r.str("id"));
        List<String> tracks = strings(p, "tracks");
        for (String musicid : r.str("musicid").split(",")) {
            tracks.remove(musicid.trim());
        }
        p.put("tracks", new ArrayList<Object>(tracks));
        return tracks.size();
    }

    /** The tracks of a playlist in the order they were added. */
    static Object playlistTracks(Req r, State s) {
        Map<String, Object> p = playlist(s, r.str("id"));
        return State.page(audioInfos(s, strings(p, "tracks")), r.num("page", 1), r.num("pagesize", 20));
    }
}
