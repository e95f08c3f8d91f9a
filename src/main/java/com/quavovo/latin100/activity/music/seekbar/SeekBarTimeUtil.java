/*
 * Turns a playback position into display text by handing it straight to FormotTimerUtils, so the
 * seek bar and the player's labels always match.
 */
package com.quavovo.latin100.activity.music.seekbar;

import com.quavovo.latin100.tools.music.FormotTimerUtils;

/**
 * Time text of the music seek bar: a position in milliseconds as "mm:ss" ("h:mm:ss" from one
 * hour on), the same form as the player's time labels (FormotTimerUtils).
 */
public class SeekBarTimeUtil {

    public static String parseMMSSString(int milliseconds) {
        return FormotTimerUtils.parseTimeToString(milliseconds);
    }
}
