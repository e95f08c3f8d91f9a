// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's in-memory data: the JSON object of data.json, one named list per kind of thing
 * ("banners", "topics", ...) plus a "counters" object. Requests are served one at a time under the
 * lock of this object; a test that changes the data from its own thread does so inside
 * {@code synchronized (Backend.state()) { ... }}.
 * <p>
 * The data file is the one named by the system property latin100.backend.data, else
 * stubs/backend/data.json found from the working directory or the class location upwards.
 */
public final class State {

    private final File file;
    private Map<String, Object> root;

    State() {
        this.file = locate();
        reset();
    }

    /** Drops every change and loads the seed data again. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() {
        try {
            root = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("backend data file unreadable: " + file, e);
        }
    }

    /** The live list of that name (created empty when the data has none). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String name) {
        Object v = root.get(name);
        if (!(v instanceof List)) {
            v = new ArrayList<>();
            root.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** The live object of that name (created empty when the data has none). */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> object(String name) {
        Object v = root.get(name);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<>();
            root.put(name, v);
        }
        return (Map<String, Object>) v;
    }

    /** The first entry of the list whose field key, as text, equals value; null if none. */
    public synchronized Map<String, Object> find(String list, String key, Object value) {
        if (value == null) return null;
        String wanted = value.toString();
        for (Map<String, Object> item : list(list)) {
            Object v = item.get(key);
            if (v != null && Req.plain(v).equals(wanted)) return item;
        }
        return null;
    }

    /** One more than the largest numeric value of field key in the list (1 for an empty list). */
    public synchronized long nextId(String list, String key) {
        long max = 0;
        for (Map<String, Object> item : list(list)) {
            max = Math.max(max, num(item, key));
        }
        return max + 1;
    }

    /** Adds by to the named counter and returns its new value. */
    public synchronized long count(String counter, long by) {
        Map<String, Object> counters = object("counters");
        long next = num(counters, counter) + by;
        counters.put(counter, next);
        return next;
    }

    /** The named counter's value (0 when it never moved). */
    public synchronized long counter(String counter) {
        return num(object("counters"), counter);
    }

    // ---- helpers for reading entries ----

    /** The field as text ("" when missing or null); whole numbers have no ".0". */
    public static String str(Map<String, Object> item, String key) {
        Object v = item == null ? null : item.get(key);
        return v == null ? "" : Req.plain(v);
    }

    /** The field as a number (0 when missing or not a number). */
    public static long num(Map<String, Object> item, String key) {
        Object v = item == null ? null : item.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        try {
            return v == null ? 0 : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The field as a list of text values (empty when missing). */
    public static List<String> strings(Map<String, Object> item, String key) {
        List<String> out = new ArrayList<>();
        Object v = item == null ? null : item.get(key);
        if (v instanceof List) {
            for (Object o : (List<?>) v) {
                if (o != null) out.add(Req.plain(o));
            }
        }
        return out;
    }

    /**
     * One page of a list in the paging shape the app reads (PagerData): currentpage, nextpage,
     * pagesize, total, totalpage, items. Pages count from 1.
     */
    public static Map<String, Object> page(List<?> all, int page, int pagesize) {
        if (page < 1) page = 1;
        if (pagesize < 1) pagesize = 10;
        int total = all.size();
        int totalpage = (total + pagesize - 1) / pagesize;
        int from = Math.min((page - 1) * pagesize, total);
        int to = Math.min(from + pagesize, total);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("currentpage", page);
        out.put("nextpage", page < totalpage ? page + 1 : page);
        out.put("pagesize", pagesize);
        out.put("total", total);
        out.put("totalpage", totalpage);
        out.put("items", new ArrayList<>(all.subList(from, to)));
        return out;
    }

    private static File locate() {
        String configured = System.getProperty("latin100.backend.data");
        if (configured != null && !configured.isEmpty()) {
            return new File(configured);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(State.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // only the working directory is searched then
        }
        for (File dir : starts) {
            for (File d = dir; d != null; d = d.getParentFile()) {
                File candidate = new File(d, "stubs/backend/data.json");
                if (candidate.isFile()) return candidate;
                candidate = new File(d, "data.json");
                if (candidate.isFile() && new File(d, "src/latin100/backend").isDirectory()) return candidate;
            }
        }
        throw new IllegalStateException("backend data file not found: set -Dlatin100.backend.data=.../stubs/backend/data.json");
    }
}
