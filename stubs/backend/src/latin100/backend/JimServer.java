// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live-chat server stand-in (J-IM): one TCP port (8866 unless latin100.jim.port says otherwise)
 * on the backend address that speaks both the J-IM packet format and plain HTTP, as the app uses
 * both on the same address and port (survey/api.md section 4; JimMessageManager).
 * <p>
 * A packet is version(1) = 1 | mask(1) | synSeq(4, only when the mask's 0x20 bit is set) |
 * command(1) | body length(4, big-endian) | body (UTF-8 JSON). The client sends login (5, body
 * {userId, password, nick, groupId, avatar, extras}: the connection joins the group groupId) and
 * chat (11, body {from, to, msgType, chatType, group_id, content, extras}). The server sends
 * "joined" (9, {"user": member}) and "left" (10, {"user": member}) to every member of the group,
 * and relays each chat packet to every member of its group, the sender included, as
 * 11 {"data": {from, msgType, chatType, groupId, content, extras (JSON text)}}. Other commands
 * (heartbeats and the like) only keep the connection open; there is no idle time-out.
 * <p>
 * HTTP on the same port: GET /api/group?groupId=N answers {"data": {"groupId", "users": [member]}},
 * a member being {userId, nick, avatar, extras}. A connection whose first byte is an ASCII letter
 * is taken as HTTP.
 */
public final class JimServer {

    static final int CMD_LOGIN = 5;
    static final int CMD_JOIN_NOTIFY = 9;
    static final int CMD_EXIT_NOTIFY = 10;
    static final int CMD_CHAT = 11;

    private static final byte MASK_HAS_SYNSEQ = 0x20;

    /** One logged-in connection. */
    private static final class Member {
        final Socket socket;
        final Map<String, Object> user = new LinkedHashMap<>();
        String groupId;

        Member(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(int cmd, Object body) {
            byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
            ByteBuffer frame = ByteBuffer.allocate(7 + bytes.length);
            frame.put((byte) 1).put((byte) 0).put((byte) cmd).putInt(bytes.length).put(bytes);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.array());
                out.flush();
            } catch (IOException e) {
                close(socket);
            }
        }
    }

    private static final List<Member> MEMBERS = new CopyOnWriteArrayList<>();
    private static ServerSocket server;

    private JimServer() {
    }

    /** Starts listening unless it already does. */
    static synchronized void start(InetAddress address) throws IOException {
        if (server != null) return;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, Integer.getInteger("latin100.jim.port", 8866)), 64);
        server = s;
        Thread accept = new Thread(() -> acceptLoop(s), "jim-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    /** Stops listening and drops every connection. */
    static synchronized void stop() {
        if (server != null) close(server);
        server = null;
        for (Member m : MEMBERS) close(m.socket);
        MEMBERS.clear();
    }

    /** The members of a group, in the order they joined. */
    public static List<Map<String, Object>> users(String groupId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Member m : MEMBERS) {
            if (groupId.equals(m.groupId)) out.add(new LinkedHashMap<>(m.user));
        }
        return out;
    }

    private static void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket socket = s.accept();
                Thread t = new Thread(() -> serve(socket), "jim-connection");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int first = in.read();
            if (first < 0) return;
            if ((first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z')) {
                http((char) first, in, socket.getOutputStream());
            } else {
                packets(first, in, socket);
            }
        } catch (IOException | RuntimeException e) {
            // the connection ends
        } finally {
            close(socket);
        }
    }

    // ---- J-IM packets ----

    private static void packets(int first, DataInputStream in, Socket socket) throws IOException {
        Member me = new Member(socket);
        try {
            int version = first;
            while (true) {
                if (version != 1) throw new IOException("unknown packet version " + version);
                byte mask = in.readByte();
                if ((mask & MASK_HAS_SYNSEQ) != 0) in.readInt();
                int cmd = in.readUnsignedByte();
                int length = in.readInt();
                if (length < 0 || length > 1 << 20) throw new IOException("bad body length " + length);
                byte[] body = new byte[length];
                in.readFully(body);
                handle(me, cmd, body);
                version = in.read();
                if (version < 0) return;
            }
        } finally {
            if (MEMBERS.remove(me) && me.groupId != null) {
                broadcast(me.groupId, CMD_EXIT_NOTIFY, one("user", me.user));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void handle(Member me, int cmd, byte[] body) {
        Object parsed = length(body) == 0 ? null : Json.parse(new String(body, StandardCharsets.UTF_8));
        Map<String, Object> json = parsed instanceof Map ? (Map<String, Object>) parsed : new LinkedHashMap<>();
        if (cmd == CMD_LOGIN) {
            if (MEMBERS.remove(me) && me.groupId != null) {
                broadcast(me.groupId, CMD_EXIT_NOTIFY, one("user", me.user));
            }
            me.user.clear();
            me.user.put("userId", State.str(json, "userId"));
            me.user.put("nick", State.str(json, "nick"));
            me.user.put("avatar", State.str(json, "avatar"));
            Object extras = json.get("extras");
            me.user.put("extras", extras instanceof Map ? extras : new LinkedHashMap<>());
            me.groupId = State.str(json, "groupId");
            me.user.put("groupId", me.groupId);
            MEMBERS.add(me);
            broadcast(me.groupId, CMD_JOIN_NOTIFY, one("user", me.user));
        } else if (cmd == CMD_CHAT) {
            if (!MEMBERS.contains(me)) return;
            String group = State.str(json, "group_id");
            if (!group.equals(me.groupId)) return;
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("from", State.str(json, "from"));
            message.put("msgType", State.num(json, "msgType"));
            message.put("chatType", State.num(json, "chatType"));
            message.put("groupId", group);
            message.put("content", State.str(json, "content"));
            Object extras = json.get("extras");
            message.put("extras", extras == null ? "" : extras instanceof String ? extras : Json.write(extras));
            broadcast(group, CMD_CHAT, one("data", message));
        }
    }

    private static int length(byte[] body) {
        return body == null ? 0 : body.length;
    }

    private static void broadcast(String groupId, int cmd, Object body) {
        for (Member m : MEMBERS) {
            if (groupId.equals(m.groupId)) m.send(cmd, body);
        }
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    // ---- HTTP ----

    private static void http(char first, InputStream in, OutputStream out) throws IOException {
        String requestLine = first + line(in);
        String headerLine;
        do {
            headerLine = line(in);
        } while (headerLine != null && !headerLine.isEmpty());
        String[] parts = requestLine.split(" ");
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<>();
        URI uri = parts.length > 1 ? URI.create(parts[1]) : URI.create("/");
        if ("/api/group".equals(uri.getPath())) {
            String groupId = "";
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    if (pair.startsWith("groupId=")) {
                        groupId = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groupId", groupId);
            data.put("users", users(groupId));
            body.put("success", true);
            body.put("code", 1);
            body.put("msg", "ok");
            body.put("data", data);
        } else {
            status = 404;
            body.put("success", false);
            body.put("code", 0);
            body.put("msg", "no such endpoint: " + uri.getPath());
        }
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** One CRLF-ended line without its ending, or null at the end of the stream. */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            if (b == '\n') break;
            if (b != '\r') buf.write(b);
        }
        if (b < 0 && buf.size() == 0) return null;
        return buf.toString(StandardCharsets.ISO_8859_1);
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
