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

/**
 * The search screen's tabs (SearchNewActivity): members, topics and tracks found by the keyword
 * sent, and the play count a track gets when it is played from the results. Courses and products
 * are searched by course/getlist and Mall/home (HomeRoutes), videos by media/mediaSearch.
 * An empty keyword matches everything, as those routes do.
 */
public final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register() {
        Backend.route("search/member", SearchRoutes::members);
        Backend.route("search/topic", SearchRoutes::topics);
        Backend.route("search/music", SearchRoutes::tracks);
        Backend.route("music/addhot", SearchRoutes::addHot);
    }

    /** True when one of the texts holds the keyword (case ignored). */
    private static boolean matches(String keyword, String... texts) {
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        for (String text : texts) {
            if (text.toLowerCase(Locale.ROOT).contains(wanted)) return true;
        }
        return false;
    }

    /** Members whose name holds the keyword (SearchedMemberBean: memberId, memberName, memberAvatar). */
    static Object members(Req r, State s) {
        String keyword = r.str("keyword");
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> u : s.list("users")) {
            if (!matches(keyword, str(u, "name"))) continue;
            items.add(HomeRoutes.member(str(u, "userid"), s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 25));
    }

    /** Topics whose text or author's name holds the keyword, newest first, as the topic beans read them. */
    static Object topics(Req r, State s) {
        String keyword = r.str("keyword");
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Map<String, Object> t : s.list("topics")) {
            if (num(t, "delFlag") != 0) continue;
            String author = str(s.find("users", "userid", str(t, "memberId")), "name");
            if (!matches(keyword, str(t, "content"), author)) continue;
            topics.add(t);
        }
        topics.sort(Comparator.comparing((Map<String, Object> t) -> str(t, "createdAt"))
                .thenComparingLong(t -> num(t, "topicId")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            items.add(HomeRoutes.topicItem(t, r.userId(), "1".equals(r.str("showcomments")), "1".equals(r.str("showpraises")), s));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    /** Tracks whose name, title or dance holds the keyword, most played first (AudioInfo). */
    static Object tracks(Req r, State s) {
        String keyword = r.str("keyword");
        List<Map<String, Object>> tracks = new ArrayList<>();
        for (Map<String, Object> t : s.list("tracks")) {
            if (!matches(keyword, str(t, "songName"), str(t, "title"), str(t, "dancetype"))) continue;
            tracks.add(t);
        }
        tracks.sort(Comparator.comparingLong((Map<String, Object> t) -> num(t, "hot")).reversed());
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> t : tracks) {
            items.add(HomeRoutes.audioInfo(t));
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    /** A track was played: its play count (hot) goes up by one. */
    static Object addHot(Req r, State s) {
        Map<String, Object> t = s.find("tracks", "musicid", r.str("musicid"));
        if (t == null) throw new Backend.Fail("音乐不存在");
        t.put("hot", num(t, "hot") + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("musicid", str(t, "musicid"));
        data.put("hot", num(t, "hot"));
        return data;
    }
}
