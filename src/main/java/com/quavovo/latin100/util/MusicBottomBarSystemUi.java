/*
 * Sets the navigation bar color and icon style for two looks. apply matches the regular music bar
 * and picks the icon style from night mode, and applyFullscreen matches the fullscreen player
 * background. Both return early for a null or finishing activity and guard newer window calls by
 * API level.
 */
package com.quavovo.latin100.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import onez.latin100.R;

/** Makes the app's default music bar blend into the phone's bottom system bar. */
public final class MusicBottomBarSystemUi {

    private MusicBottomBarSystemUi() {
    }

    public static void apply(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Window window = activity.getWindow();
        window.setNavigationBarColor(
                ContextCompat.getColor(activity, R.color.music_player_bar_background)
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turning off contrast enforcement keeps the system from adding its own scrim, so the
            // bar shows the color as set.
            window.setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final boolean isDark = (activity.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            final View decorView = window.getDecorView();
            // Reads the current flags and toggles only the light navigation bar bit, leaving the
            // other system UI flags as they are.
            int flags = decorView.getSystemUiVisibility();
            if (isDark) {
                // Night mode clears the bit for light icons on a dark bar; day mode sets it for
                // dark icons.
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /** Colors the bottom system bar with the fullscreen music background and uses light navigation icons. */
    public static void applyFullscreen(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Window window = activity.getWindow();
        window.setNavigationBarColor(
                ContextCompat.getColor(activity, R.color.music_fullscreen_background)
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.setNavigationBarContrastEnforced(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The divider takes the same color so no line shows between content and bar.
            window.setNavigationBarDividerColor(
                    ContextCompat.getColor(activity, R.color.music_fullscreen_background)
            );
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility()
                            & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
        }
    }
}
