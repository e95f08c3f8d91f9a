// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as the handlers see it: the route path, and every parameter from the query string,
 * an urlencoded form, multipart form fields or a JSON object body, merged into one map (body values
 * win over query values). Uploaded files of a multipart body are kept by field name.
 */
public final class Req {

    public final String method;
    /** Host header without the port. */
    public final String host;
    /** Path after the /api/ or /index.php/api/ prefix, in the case it was sent. */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The parsed body when it was JSON (an object or array), else null. */
    public final Object json;
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final HttpExchange exchange;

    Req(HttpExchange exchange, String path) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        this.path = path;
        parseForm(exchange.getRequestURI().getRawQuery(), params);

        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        Object parsed = null;
        if (body.length > 0) {
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            } else if (type.contains("json") || looksLikeJson(body)) {
                parsed = Json.parse(new String(body, StandardCharsets.UTF_8));
                if (parsed instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) parsed).entrySet()) {
                        Object v = e.getValue();
                        params.put(e.getKey().toString(), v instanceof Map || v instanceof java.util.List
                                ? Json.write(v) : v == null ? "" : plain(v));
                    }
                }
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }
        this.json = parsed;
    }

    /** The parameter, or "" when it was not sent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The parameter, or def when it was not sent or is empty. */
    public String str(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    /** The parameter as a whole number, or def when missing or not a number. */
    public int num(String name, int def) {
        try {
            return Integer.parseInt(str(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The calling user's id as the different clients send it (userid, uid, currentUserId), or "". */
    public String userId() {
        for (String key : new String[]{"userid", "uid", "currentUserId", "userId"}) {
            String v = str(key);
            if (!v.isEmpty() && !"0".equals(v)) return v;
        }
        return "";
    }

    /** The token of an "Authorization: Bearer ..." header, or "". */
    public String bearer() {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Bearer ", 0, 7)) return "";
        return auth.substring(7).trim();
    }

    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    static String plain(Object v) {
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return Long.toString(((Double) v).longValue());
        }
        return v.toString();
    }

    private static boolean looksLikeJson(byte[] body) {
        for (byte b : body) {
            if (b == ' ' || b == '\n' || b == '\r' || b == '\t') continue;
            return b == '{' || b == '[';
        }
        return false;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        // ISO-8859-1 maps each byte to one char, so positions in the string are byte offsets.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(delimiter, start);
            if (next < 0) break;
            String part = all.substring(start, next);
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd >= 0) {
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (name != null) {
                    if (filename != null) {
                        String key = files.containsKey(name) ? name + "#" + files.size() : name;
                        files.put(key, bytes);
                        params.putIfAbsent(name, filename);
                    } else {
                        params.put(name, new String(bytes, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String attr) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(attr + "=")) {
                    return piece.substring(attr.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }
}
