/*
 * Holds no state of its own; it only forwards to Utils1, whose static time stamp both classes
 * update.
 */
package com.quavovo.latin100.util;

/**
 * Same tap guard as Utils1, which it shares: a tap let through by either counts for both.
 */
public class Utils2 {

    /**
     * True when at least a second has passed since the last tap that was let through.
     */
    public static boolean isFastClick() {
        return Utils1.isFastClick();
    }
}
