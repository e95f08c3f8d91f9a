/*
 * Blurs a Bitmap using plain int arrays. doBlur reads all pixels once, runs boxBlur twice by rows
 * and twice by columns, swapping between two buffers, and writes the result back. Each boxBlur is
 * a sliding-window average, so the cost per pixel does not grow with the radius. Alpha, red, green
 * and blue are averaged separately.
 */
package com.quavovo.latin100.activity.topic.layout;

import android.graphics.Bitmap;

/**
 * Software blur that needs no RenderScript: two box-blur passes in each direction, which together
 * give a triangle-shaped kernel reaching about radius pixels to each side.
 */
public final class PublishFastBlur {

    private PublishFastBlur() {
    }

    /**
     * Blurs the bitmap in place when canReuseInBitmap is true (the bitmap must be mutable), otherwise
     * a mutable copy, and returns the blurred bitmap. A radius below 1 returns it unblurred.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // The copy is made before the radius check, so the caller's bitmap stays untouched
        // whenever canReuseInBitmap is false, even for a radius below 1.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each box pass uses half the requested radius. For example, radius 10 gives box radius 5
        // and a window of 11 pixels, and radii 1 to 3 all give box radius 1.
        int boxRadius = Math.max(1, radius / 2);
        for (int pass = 0; pass < 2; pass++) {
            // Rows go from pixels into temp, then columns go from temp back into pixels, so after
            // both passes the finished result is in pixels, ready for setPixels.
            boxBlur(pixels, temp, w, h, boxRadius, true);
            boxBlur(temp, pixels, w, h, boxRadius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with r neighbours on both sides along a row (horizontal) or column; pixels
     * past the edge repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            // Primes the sums with the window centred on index 0. Clamping makes the first r+1
            // terms the edge pixel: with r 2 the sum is p0 + p0 + p0 + p1 + p2.
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, length) * step];
                // The unsigned shift keeps alpha in 0..255 even when the top bit is set, as it is
                // for an opaque pixel.
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel's average. After the write, the window
                // slides by dropping index i-r and adding i+r+1, both clamped, so the sums always
                // cover i-r through i+r.
                out[base + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[base + clamp(i - r, length) * step];
                int entering = in[base + clamp(i + r + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    /**
     * Indices below 0 map to 0, and those at or past length map to length-1; this gives the
     * repeated-edge behaviour.
     */
    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
