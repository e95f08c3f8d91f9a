// Part of the backend stand-in (stubs/backend, see README): the app's servers cannot be had here.
package latin100.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files the data points at on the app's hosts: any image path gets a PNG of one colour derived
 * from the path (size from an "imageView2/.../w/W/h/H" query, else 240x240); .html pages get a
 * page naming itself (title from the "pages" list of the data when the path is there); .mp3 gets
 * about a second of silent MPEG audio frames; .mp4 gets only an mp4 file-type header (not a
 * playable video); .apk gets a zip archive holding one entry that names the file (not an
 * installable package).
 */
final class Media {

    private static final Pattern SIZE = Pattern.compile("w/(\\d+)/h/(\\d+)");

    private Media() {
    }

    static boolean handles(String lowerPath) {
        return isImage(lowerPath) || lowerPath.endsWith(".html") || lowerPath.endsWith(".htm")
                || lowerPath.endsWith(".mp3") || lowerPath.endsWith(".mp4") || lowerPath.endsWith(".apk");
    }

    private static boolean isImage(String p) {
        return p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".gif") || p.endsWith(".webp");
    }

    static Backend.Reply answer(URI uri, String host, State state) throws IOException {
        String path = uri.getPath().replaceAll("/{2,}", "/");
        String lower = path.toLowerCase(Locale.ROOT);
        if (isImage(lower)) {
            int w = 240;
            int h = 240;
            Matcher m = SIZE.matcher(uri.getRawQuery() == null ? "" : uri.getRawQuery());
            if (m.find()) {
                w = clamp(Integer.parseInt(m.group(1)));
                h = clamp(Integer.parseInt(m.group(2)));
            }
            return Backend.Reply.raw(200, "image/png", png(path, w, h));
        }
        if (lower.endsWith(".mp3")) {
            return Backend.Reply.raw(200, "audio/mpeg", silentMp3(39));
        }
        if (lower.endsWith(".mp4")) {
            return Backend.Reply.raw(200, "video/mp4", mp4Header());
        }
        if (lower.endsWith(".apk")) {
            return Backend.Reply.raw(200, "application/vnd.android.package-archive", apk(host + path));
        }
        String title = null;
        String text = "";
        synchronized (state) {
            for (Map<String, Object> page : state.list("pages")) {
                if (State.str(page, "path").equalsIgnoreCase(path)) {
                    title = State.str(page, "title");
                    text = State.str(page, "text");
                }
            }
        }
        if (title == null) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p><p>" + escape(host + path) + "</p></body></html>";
        return Backend.Reply.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/package.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static int clamp(int v) {
        return Math.max(8, Math.min(1200, v));
    }

    static byte[] png(String path, int w, int h) throws IOException {
        float hue = (path.hashCode() & 0xffff) / 65536f;
        Color colour = Color.getHSBColor(hue, 0.45f, 0.85f);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = colour.getRGB();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** frames MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes, ~26 ms each) of silence. */
    static byte[] silentMp3(int frames) {
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            int at = i * 417;
            out[at] = (byte) 0xFF;
            out[at + 1] = (byte) 0xFB;
            out[at + 2] = (byte) 0x90;
            out[at + 3] = (byte) 0x64;
        }
        return out;
    }

    /** An ISO base media "ftyp" box and an empty "free" box: a file the type sniffers accept. */
    static byte[] mp4Header() {
        return new byte[]{
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'f', 'r', 'e', 'e'
        };
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
