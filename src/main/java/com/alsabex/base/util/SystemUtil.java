/*
 * Loads the app's label through the package manager, so a label resource is resolved in the
 * current locale.
 */
package com.alsabex.base.util;

import android.content.Context;

public class SystemUtil {

    /**
     * The application's label as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
