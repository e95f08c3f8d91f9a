/*
 * Formats a play time in milliseconds as a minutes-and-seconds label.
 */
package com.quavovo.latin100.tools;

import java.util.Locale;

public class FileSizeUtil {

    /**
     * Play time in milliseconds as mm:ss, for example 65000 gives "01:05"; minutes are not capped
     * at 60, so 3725000 gives "62:05".
     */
    public static String parseTimeToString(int millis) {
        // Truncates: 1999 gives "00:01".
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
