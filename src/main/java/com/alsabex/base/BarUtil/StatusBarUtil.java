/*
 * Sets the status bar's colour and, separately, the tone of its icons on one activity's window.
 * Neither call touches the other setting, so a light colour also needs
 * setStatusBarDarkTheme(activity, true).
 */
package com.alsabex.base.BarUtil;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Status bar colour and icon tone of an activity's window.
 */
public class StatusBarUtil {

    /**
     * Paints the status bar in the given colour.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status bar is drawn over by the system instead of in the given colour, and
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * dark true: dark status bar icons and text, for a light background; false: light ones.
     * Returns false where the system cannot change the tone (before Android 6.0).
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(dark);
        return true;
    }
}
