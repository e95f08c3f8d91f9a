// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A DNS server (UDP, port 53 or latin100.backend.dnsPort) on the stand-in's address, for SDKs that
 * resolve names themselves instead of through the system (the Qiniu SDK asks the device's DNS
 * server, android.os.SystemProperties net.dns1, over UDP). It answers A queries for the names of
 * the hosts file the JVM uses (jdk.net.hosts.file) with their address there; any other name gets
 * NXDOMAIN.
 */
final class Dns {

    private static DatagramSocket socket;

    private Dns() {
    }

    static synchronized void start(InetAddress address) {
        if (socket != null) return;
        Map<String, byte[]> hosts = hosts();
        try {
            socket = new DatagramSocket(new InetSocketAddress(address, Integer.getInteger("latin100.backend.dnsPort", 53)));
        } catch (SocketException e) {
            throw new IllegalStateException("backend stand-in DNS cannot listen on " + address.getHostAddress() + ": " + e, e);
        }
        DatagramSocket s = socket;
        Thread t = new Thread(() -> serve(s, hosts), "backend-stand-in-dns");
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
    }

    private static void serve(DatagramSocket s, Map<String, byte[]> hosts) {
        byte[] buffer = new byte[1500];
        while (!s.isClosed()) {
            try {
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                s.receive(query);
                byte[] reply = answer(query.getData(), query.getLength(), hosts);
                if (reply != null) s.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
            } catch (IOException e) {
                if (!s.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The reply to one query: the header, the question as asked, and an A record when known. */
    static byte[] answer(byte[] q, int length, Map<String, byte[]> hosts) {
        // A packet shorter than a header, or with a question count other than one, gets no reply
        // at all; a standard DNS server answers such a packet with a format error.
        if (length < 12 || ((q[4] << 8) | (q[5] & 0xff)) != 1) return null;
        StringBuilder name = new StringBuilder();
        int at = 12;
        while (at < length && q[at] != 0) {
            int label = q[at] & 0xff;
            if (label > 63 || at + 1 + label > length) return null;
            if (name.length() > 0) name.append('.');
            name.append(new String(q, at + 1, label, StandardCharsets.US_ASCII));
            at += 1 + label;
        }
        int questionEnd = at + 5;
        if (questionEnd > length) return null;
        int type = ((q[at + 1] & 0xff) << 8) | (q[at + 2] & 0xff);
        byte[] ip = hosts.get(name.toString().toLowerCase(Locale.ROOT));
        // Only A queries get a record: any other type for a known name gets a success reply with
        // no answer, and hosts() keeps IPv4 addresses only.
        boolean found = ip != null && type == 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(q[0]);
        out.write(q[1]);
        out.write(0x84 | (q[2] & 0x01));
        out.write(ip == null ? 0x83 : 0x80);
        out.write(new byte[]{0, 1, 0, (byte) (found ? 1 : 0), 0, 0, 0, 0}, 0, 8);
        out.write(q, 12, questionEnd - 12);
        if (found) {
            out.write(0xc0);
            out.write(12);
            out.write(new byte[]{0, 1, 0, 1, 0, 0, 0x02, 0x58, 0, 4}, 0, 10);
            out.write(ip, 0, 4);
        }
        return out.toByteArray();
    }

    /** name -> IPv4 address from the hosts file named by jdk.net.hosts.file (none when unset). */
    private static Map<String, byte[]> hosts() {
        Map<String, byte[]> out = new HashMap<>();
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) return out;
        try {
            for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
                String[] parts = line.replaceFirst("#.*", "").trim().split("\\s+");
                if (parts.length < 2) continue;
                byte[] ip = InetAddress.getByName(parts[0]).getAddress();
                if (ip.length != 4) continue;
                for (int i = 1; i < parts.length; i++) out.put(parts[i].toLowerCase(Locale.ROOT), ip);
            }
        } catch (IOException e) {
            throw new IllegalStateException("hosts file unreadable: " + file, e);
        }
        return out;
    }
}
