/*
 * A pure rule for which position is written back, so a passing zero from the player keeps the
 * saved progress.
 */
package com.quavovo.latin100.tools.music;

/**
 * Chooses the play position to save. The player reports 0 while it has no position yet (just
 * after prepare, after a failed seek or a reset), and that 0 must not wipe a saved position.
 */
public final class PlaybackProgressGuard {

    private PlaybackProgressGuard() {
    }

    /**
     * The player's position when it has one, else the stored one. Example: stored 93000 and
     * player 0 gives 93000; stored 93000 and player 94000 gives 94000.
     */
    public static long positionToPersist(long storedProgress, long playerPosition) {
        if (playerPosition > 0L) {
            return playerPosition;
        }
        // A negative stored value is clamped, so the result is never below 0.
        return Math.max(0L, storedProgress);
    }
}
