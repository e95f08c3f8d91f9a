/*
 * Stores the user's light, dark or auto choice as an int preference and applies it as AppCompat's
 * default night mode. Both the title and apply paths go through the validating read, so any
 * unknown stored number behaves as auto.
 */
package com.quavovo.latin100.util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

public final class InterfaceStyleUtil {

    public static final String PREFERENCE_KEY = "interface_style_preference";

    public static final int STYLE_LIGHT = 1;
    public static final int STYLE_DARK = 2;
    /**
     * These numbers are persisted, so changing them would reinterpret choices already saved.
     */
    public static final int STYLE_AUTO = 0;

    private static final int DEFAULT_STYLE = STYLE_AUTO;

    private InterfaceStyleUtil() {
    }

    public static int getStyle(Context context) {
        int style = Preference.getIntPreferences(context, PREFERENCE_KEY, DEFAULT_STYLE);
        // Any other stored number, for example 5, is treated as auto.
        if (style == STYLE_LIGHT || style == STYLE_DARK || style == STYLE_AUTO) {
            return style;
        }
        return DEFAULT_STYLE;
    }

    public static String getStyleTitle(Context context) {
        switch (getStyle(context)) {
            case STYLE_LIGHT:
                return "浅色";
            case STYLE_DARK:
                return "深色";
            case STYLE_AUTO:
            default:
                return "自动";
        }
    }

    public static void saveAndApply(Context context, int style) {
        // The argument is saved unchecked. An out-of-range value is stored, applied below as
        // follow-system, and read back later as auto.
        Preference.saveIntPreferences(context, PREFERENCE_KEY, style);
        applyStyle(style);
    }

    public static void applySavedStyle(Context context) {
        applyStyle(getStyle(context));
    }

    private static void applyStyle(int style) {
        int mode;
        switch (style) {
            case STYLE_LIGHT:
                mode = AppCompatDelegate.MODE_NIGHT_NO;
                break;
            case STYLE_DARK:
                mode = AppCompatDelegate.MODE_NIGHT_YES;
                break;
            case STYLE_AUTO:
            default:
                mode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                break;
        }
        // This sets the night mode process-wide for AppCompat, not only for the calling screen.
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
