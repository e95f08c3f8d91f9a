/*
 * Splits a millisecond count into whole hours, minutes and seconds and prints them in clock form.
 */
package com.quavovo.latin100.tools.music;

import java.util.Locale;

/**
 * Formats a play position or length given in milliseconds as "mm:ss", or "h:mm:ss" from one hour
 * on. Negative values count as 0. Example: 75000 gives "01:15", 3723000 gives "1:02:03".
 */
public class FormotTimerUtils {

    public static String parseTimeToString(int milliseconds) {
        // The division truncates, so 75,999 ms still shows as "01:15".
        long totalSeconds = Math.max(0, milliseconds) / 1000L;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device's locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
