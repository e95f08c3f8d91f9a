/*
 * Tracks the whole second of a seek position and reports when it changes. For example, start(1500)
 * followed by update(1900) returns false, and a later update(2100) returns true. Negative
 * positions are ignored.
 */
package com.quavovo.latin100.util;

public final class SeekHapticTracker {
    private long lastSecond = -1L;

    public void start(long positionMs) {
        lastSecond = positionMs >= 0 ? positionMs / 1000L : -1L;
    }

    public boolean update(long positionMs) {
        if (positionMs < 0) {
            return false;
        }
        long second = positionMs / 1000L;
        boolean shouldVibrate = lastSecond >= 0 && second != lastSecond;
        lastSecond = second;
        return shouldVibrate;
    }

    public void reset() {
        lastSecond = -1L;
    }
}
