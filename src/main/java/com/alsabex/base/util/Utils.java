/*
 * Returns the running SelfAppContext as a plain Context; null until that Application is
 * constructed.
 */
package com.alsabex.base.util;

import android.content.Context;

import com.alsabex.base.base.SelfAppContext;

public class Utils {

    /**
     * The application context.
     */
    public static Context getContext() {
        return SelfAppContext.getInstance();
    }
}
