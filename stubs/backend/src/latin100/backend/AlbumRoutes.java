// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static latin100.backend.State.num;
import static latin100.backend.State.str;
import static latin100.backend.State.strings;

/**
 * Photo albums past the home row (which HomeRoutes.photosList serves): an album's labels
 * (AblumDetailHttp), its pictures by label, paged (AlbumDetailInfo.ItemsBean), one picture's counts
 * (AlbumDetailDataInfo; each read is a view), and the share and download counters of albums and
 * pictures. An album of the data holds "labels" (names, in order) and "pictures", each
 * {id, label, url, browse, download, forwarding}.
 */
public final class AlbumRoutes {

    private AlbumRoutes() {
    }

    static void register() {
        Backend.route("Photos/getLabel", AlbumRoutes::labels);
        Backend.route("Photos/photosInfo", AlbumRoutes::photosInfo);
        Backend.route("Photos/getPicture", AlbumRoutes::picture);
        Backend.route("photos/forwarding", AlbumRoutes::pictureForwarding);
        Backend.route("photos/download", AlbumRoutes::pictureDownload);
        Backend.route("photos/photosForwarding", AlbumRoutes::albumForwarding);
    }

    /** The album's pictures (live entries). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> pictures(Map<String, Object> album) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object v = album == null ? null : album.get("pictures");
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o instanceof Map) out.add((Map<String, Object>) o);
            }
        }
        return out;
    }

    private static Map<String, Object> album(Req r, State s) {
        Map<String, Object> a = s.find("albums", "id", r.str("id"));
        if (a == null) throw new Backend.Fail("相册不存在");
        return a;
    }

    static Object labels(Req r, State s) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String name : strings(album(r, s), "labels")) {
            Map<String, Object> label = new LinkedHashMap<>();
            label.put("labelName", name);
            out.add(label);
        }
        return out;
    }

    /** label, when sent, is a JSON array of label names; the pictures of any of them are listed. */
    static Object photosInfo(Req r, State s) {
        Map<String, Object> a = album(r, s);
        List<String> wanted = new ArrayList<>();
        String label = r.str("label").trim();
        if (!label.isEmpty()) {
            Object parsed;
            try {
                parsed = Json.parse(label);
            } catch (RuntimeException e) {
                throw new Backend.Fail("标签格式错误");
            }
            if (parsed instanceof List) {
                for (Object o : (List<?>) parsed) {
                    if (o != null) wanted.add(Req.plain(o));
                }
            } else if (parsed != null) {
                wanted.add(Req.plain(parsed));
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> p : pictures(a)) {
            if (!wanted.isEmpty() && !wanted.contains(str(p, "label"))) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", str(p, "id"));
            item.put("pictureUrl", str(p, "url"));
            item.put("photosName", str(a, "photosName"));
            item.put("label", str(p, "label"));
            item.put("webUrl", "https://www.app-server.example/web/share/photo.html?id=" + str(a, "id") + "&picture=" + str(p, "id"));
            item.putAll(counts(p));
            items.add(item);
        }
        return State.page(items, r.num("page", 1), r.num("pagesize", 20));
    }

    private static Map<String, Object> counts(Map<String, Object> p) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("pictureBrowse", String.valueOf(num(p, "browse")));
        out.put("pictureDownload", String.valueOf(num(p, "download")));
        out.put("pictureForwarding", String.valueOf(num(p, "forwarding")));
        return out;
    }

    private static Map<String, Object> findPicture(String id, State s) {
        for (Map<String, Object> a : s.list("albums")) {
            for (Map<String, Object> p : pictures(a)) {
                if (str(p, "id").equals(id)) return p;
            }
        }
        throw new Backend.Fail("图片不存在");
    }

    /** A picture's counts, as a one-entry list; reading it counts one view. */
    static Object picture(Req r, State s) {
        Map<String, Object> p = findPicture(r.str("id"), s);
        p.put("browse", num(p, "browse") + 1);
        List<Map<String, Object>> out = new ArrayList<>();
        out.add(counts(p));
        return out;
    }

    static Object pictureForwarding(Req r, State s) {
        return bump(findPicture(r.str("id"), s), "forwarding");
    }

    static Object pictureDownload(Req r, State s) {
        return bump(findPicture(r.str("id"), s), "download");
    }

    static Object albumForwarding(Req r, State s) {
        return bump(album(r, s), "forwarding");
    }

    private static Map<String, Object> bump(Map<String, Object> item, String counter) {
        item.put(counter, num(item, counter) + 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", str(item, "id"));
        data.put(counter, num(item, counter));
        return data;
    }
}
