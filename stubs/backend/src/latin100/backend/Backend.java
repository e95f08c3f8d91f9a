// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's backend stand-in: one HTTP server on 127.0.0.1:80 and, when the system property
 * latin100.backend.keystore names a PKCS12 key store (password "changeit", alias "backend"), one
 * HTTPS server on 127.0.0.1:443 (ports overridable with latin100.backend.httpPort / httpsPort).
 * Every host the app names is mapped to 127.0.0.1, so requests come with their original Host; a
 * {@link Dns} server on the same address answers for SDKs that resolve names themselves.
 * <p>
 * API paths (/api/&lt;path&gt; or /index.php/api/&lt;path&gt;) are looked up case-insensitively in the
 * route table and answered in one envelope that every client layer of the app accepts:
 * {"success":true,"code":1,"state":true,"message":"ok","msg":"ok","data":...}. Paths ending in an
 * image, .html, .mp3, .mp4 or .apk extension are answered by {@link Media}. The DingTalk robot host's
 * paths are looked up without a prefix ({@link ReportRoutes}).
 * <p>
 * The live-chat server ({@link JimServer}, port 8866 of the same address) starts and stops with them.
 * <p>
 * Adding an endpoint: write {@code static Object name(Req r, State s)} returning the data (or throwing
 * {@link Fail}), and register it with {@code Backend.route("area/name", Class::name)} in that area's
 * {@code register()} method; each area's register() is called once from the static block below.
 */
public final class Backend {

    /** A route's work: the data of a successful reply, a {@link Reply}, or a thrown {@link Fail}. */
    public interface Handler {
        Object handle(Req req, State state) throws Exception;
    }

    /** A failed call: answered as success false, code 0, message and msg the reason. */
    public static final class Fail extends RuntimeException {
        final int httpStatus;
        final int code;

        public Fail(String reason) {
            this(reason, 200, 0);
        }

        /** For the mall, which reads an HTTP status and a code (e.g. 401). */
        public Fail(String reason, int httpStatus, int code) {
            super(reason);
            this.httpStatus = httpStatus;
            this.code = code;
        }
    }

    /** A reply other than plain data: a message besides "ok", or bytes outside the envelope. */
    public static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Object data;
        final String message;

        private Reply(int status, String contentType, byte[] body, Object data, String message) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.data = data;
            this.message = message;
        }

        /** The usual envelope with its own message. */
        public static Reply ok(Object data, String message) {
            return new Reply(200, null, null, data, message);
        }

        /** Bytes as they are, without the envelope. */
        public static Reply raw(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body, null, null);
        }

        /** JSON without the envelope. */
        public static Reply json(Object value) {
            return raw(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    static {
        HomeRoutes.register();
        AccountRoutes.register();
        AlbumRoutes.register();
        VideoRoutes.register();
        MallRoutes.register();
        LiveRoutes.register();
        CourseRoutes.register();
        VipRoutes.register();
        SearchRoutes.register();
        MessageRoutes.register();
        MusicRoutes.register();
        TopicRoutes.register();
        ProfileRoutes.register();
        ReportRoutes.register();
    }

    private static State state;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    private Backend() {
    }

    /** Adds (or replaces) the handler of an API path, matched without regard to case. */
    public static synchronized void route(String path, Handler handler) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), handler);
    }

    /** The route table's paths, for a listing. */
    public static synchronized java.util.Set<String> routes() {
        return new java.util.TreeSet<>(ROUTES.keySet());
    }

    /** The in-memory data (loaded from the data file on first use). */
    public static synchronized State state() {
        if (state == null) state = new State();
        return state;
    }

    /**
     * The system property under which the running stand-in leaves its stop action. Robolectric
     * loads this class once per sandbox (tests with another graphics mode or SDK get their own),
     * so a stand-in starting in one sandbox first stops the one still listening from another.
     */
    private static final String RUNNING = "latin100.backend.running";
    private static final Runnable STOP = Backend::stop;

    /** Starts the servers unless they already run. */
    public static synchronized void start() {
        if (http != null) return;
        Object other = System.getProperties().get(RUNNING);
        if (other instanceof Runnable && other != STOP) ((Runnable) other).run();
        State data = state();
        int httpPort = Integer.getInteger("latin100.backend.httpPort", 80);
        int httpsPort = Integer.getInteger("latin100.backend.httpsPort", 443);
        String keystore = System.getProperty("latin100.backend.keystore");
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        try {
            InetAddress loopback = InetAddress.getByName(System.getProperty("latin100.backend.address", "127.0.0.1"));
            http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 64);
            http.createContext("/", ex -> serve(ex, data));
            http.setExecutor(executor);
            if (keystore != null && !keystore.isEmpty()) {
                https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 64);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
                https.createContext("/", ex -> serve(ex, data));
                https.setExecutor(executor);
            }
        } catch (Exception e) {
            if (http != null) http.stop(0);
            http = null;
            https = null;
            executor.shutdownNow();
            throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1:" + httpPort
                    + (keystore == null ? "" : " / " + httpsPort) + ": " + e, e);
        }
        try {
            JimServer.start(http.getAddress().getAddress());
        } catch (IOException e) {
            http.stop(0);
            if (https != null) https.stop(0);
            http = null;
            https = null;
            executor.shutdownNow();
            throw new IllegalStateException("live-chat stand-in cannot listen on port 8866: " + e, e);
        }
        http.start();
        if (https != null) https.start();
        System.getProperties().put(RUNNING, STOP);
        Dns.start(http.getAddress().getAddress());
    }

    /** Stops the servers; the data stays as it is (see {@link State#reset()}). */
    public static synchronized void stop() {
        JimServer.stop();
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (executor != null) executor.shutdownNow();
        Dns.stop();
        http = null;
        https = null;
        executor = null;
        System.getProperties().remove(RUNNING, STOP);
    }

    /** Standalone use: starts the servers and blocks. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in: http 127.0.0.1:" + http.getAddress().getPort()
                + (https == null ? " (no https: latin100.backend.keystore unset)" : ", https 127.0.0.1:" + https.getAddress().getPort())
                + ", " + ROUTES.size() + " routes");
        new CountDownLatch(1).await();
    }

    private static SSLContext sslContext(String path) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore all = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            all.load(in, password);
        }
        KeyStore only = all;
        if (all.containsAlias("backend") && all.size() > 1) {
            only = KeyStore.getInstance("PKCS12");
            only.load(null, password);
            only.setKeyEntry("backend", all.getKey("backend", password), password, all.getCertificateChain("backend"));
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(only, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange ex, State data) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String lower = rawPath.toLowerCase(Locale.ROOT);
            if (TopicRoutes.handlesUpload(hostOf(ex), lower)) {
                Req req = new Req(ex, "");
                Reply r;
                synchronized (data) {
                    r = TopicRoutes.upload(req, data);
                }
                send(ex, r.status, r.contentType, r.body);
                return;
            }
            if (Media.handles(lower)) {
                Reply r = Media.answer(ex.getRequestURI(), hostOf(ex), data);
                send(ex, r.status, r.contentType, r.body);
                return;
            }
            String path = null;
            if (lower.startsWith("/index.php/api/")) {
                path = rawPath.substring("/index.php/api/".length());
            } else if (lower.startsWith("/api/")) {
                path = rawPath.substring("/api/".length());
            } else if (ReportRoutes.handles(hostOf(ex))) {
                path = rawPath.substring(1);
            }
            if (path != null) {
                while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            }
            Handler handler;
            synchronized (Backend.class) {
                handler = path == null ? null : ROUTES.get(path.toLowerCase(Locale.ROOT));
            }
            if (handler == null) {
                System.err.println("backend stand-in: no route for " + ex.getRequestMethod() + " " + hostOf(ex) + ex.getRequestURI());
                envelope(ex, 404, false, 0, "no such endpoint: " + rawPath, null);
                return;
            }
            Req req = new Req(ex, path);
            Object result;
            try {
                synchronized (data) {
                    result = handler.handle(req, data);
                }
            } catch (Fail f) {
                envelope(ex, f.httpStatus, false, f.code, f.getMessage(), null);
                return;
            }
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                if (r.body != null) {
                    send(ex, r.status, r.contentType, r.body);
                } else {
                    envelope(ex, r.status, true, 1, r.message, r.data);
                }
            } else {
                envelope(ex, 200, true, 1, "ok", result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            envelope(ex, 500, false, 0, "server error: " + e, null);
        } finally {
            ex.close();
        }
    }

    private static String hostOf(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h;
    }

    private static void envelope(HttpExchange ex, int status, boolean ok, int code, String message, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", ok);
        body.put("code", code);
        body.put("state", ok);
        body.put("message", message);
        body.put("msg", message);
        body.put("data", data);
        send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
