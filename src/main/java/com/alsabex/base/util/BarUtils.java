/*
 * Reads the status bar height from the platform's own dimension resource, looked up by name at run
 * time.
 */
package com.alsabex.base.util;

import android.content.Context;

public class BarUtils {

    /**
     * Height of the system status bar in pixels, 0 if the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
