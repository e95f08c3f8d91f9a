/*
 * A process-wide tap guard. lastClickTime is static, so every caller shares one window, and the
 * first call always passes because the field starts at 0.
 */
package com.quavovo.latin100.util;

public class Utils1 {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long lastClickTime;

    /**
     * True when the tap may go ahead: at least a second has passed since the last tap that was let
     * through. A quicker repeat answers false.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
