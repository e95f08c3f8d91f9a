/*
 * Stateless checks used around end of stream: expectedDuration picks the best known length from
 * three sources in a fixed order, and endedEarly compares a reported position with such a length,
 * so the two are meant to be chained. Both work in milliseconds and treat zero or negative values
 * as unknown.
 */
package com.quavovo.latin100.tools.music;

/**
 * Decides how long a track should be and whether a reported end of stream came too early.
 */
public final class PlaybackCompletionPolicy {

    /** An end counts as early when more than max(5 s, 1 % of the length) is left. */
    private static final long MIN_END_SLACK_MS = 5_000L;

    private PlaybackCompletionPolicy() {
    }

    /**
     * The expected length in milliseconds: the duration probed from the source when known, else
     * the one stored with the track, else the player's own; 0 when none is known.
     */
    public static long expectedDuration(long checkedDuration, long infoDuration, long playerDuration) {
        // A non-positive value means not known, so a 0 or -1 from a failed probe falls through to
        // the next source.
        if (checkedDuration > 0L) {
            return checkedDuration;
        }
        if (infoDuration > 0L) {
            return infoDuration;
        }
        return Math.max(0L, playerDuration);
    }

    /**
     * True when the stream ended at position although more than the slack of duration was still
     * to come. Example: duration 240000 (slack 5000) and position 200000 gives true; 236000 gives
     * false. An unknown duration (0) never counts as early.
     */
    public static boolean endedEarly(long position, long duration) {
        if (duration <= 0L) {
            return false;
        }
        // Above 500 s the 1 % share is larger: duration 600000 gives slack 6000, so position
        // 594500 is not early.
        long slack = Math.max(MIN_END_SLACK_MS, duration / 100L);
        return Math.max(0L, position) + slack < duration;
    }
}
