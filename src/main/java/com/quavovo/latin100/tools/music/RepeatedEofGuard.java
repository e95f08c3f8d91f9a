/*
 * Keeps one pending early-end candidate, a player and a position, across calls; onEof arms it,
 * confirms it against a different player, or clears it, and reset empties it.
 */
package com.quavovo.latin100.tools.music;

/**
 * Tells a stream that really ends early from a broken connection. The first early end of stream
 * is remembered as a candidate and the caller retries the track; when a retried player (another
 * player object) ends again at about the same position, the stream is taken to end there.
 */
public class RepeatedEofGuard {

    /** Two ends within this many milliseconds count as the same position. */
    private static final long SAME_POSITION_TOLERANCE_MS = 5_000L;

    /**
     * A null player means no candidate; the position is then -1.
     */
    private Object candidatePlayer;
    private long candidatePosition = -1L;

    /**
     * Called on every end of stream. With armCandidate false (the end was not early, or it is
     * explained by a seek) the candidate is dropped and false is returned. Otherwise true is
     * returned when an earlier candidate came from another player and ended within the tolerance
     * of position; else this end becomes the candidate and false is returned.
     */
    public boolean onEof(Object player, long position, boolean armCandidate) {
        if (!armCandidate) {
            reset();
            return false;
        }
        // Players are compared by reference, so the same player ending twice only renews the
        // candidate. Example: candidate at 120000 from player A, player B ends at 123500:
        // difference 3500 is within 5000, so true.
        if (candidatePlayer != null
                && candidatePlayer != player
                && Math.abs(position - candidatePosition) <= SAME_POSITION_TOLERANCE_MS) {
            reset();
            return true;
        }
        // A miss overwrites any older candidate, so only the latest early end is kept.
        candidatePlayer = player;
        candidatePosition = position;
        return false;
    }

    public boolean hasCandidate() {
        return candidatePlayer != null;
    }

    public void reset() {
        candidatePlayer = null;
        candidatePosition = -1L;
    }
}
