/*
 * Wraps one private SharedPreferences file that holds a single boolean; get hands out the store
 * itself so listeners can register on it, and isEnabled and setEnabled read and write the key.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "keep playing while recording" setting. When it is on, the audio service does not take
 * audio focus, so another app recording does not pause the music. The audio service listens for
 * changes of KEY_CONTINUE_DURING_RECORDING on get(context).
 */
public class RecordingPlaybackPreferences {

    private static final String PREFERENCES_NAME = "recording_playback";
    public static final String KEY_CONTINUE_DURING_RECORDING = "continue_during_recording";

    /**
     * All methods go through here, so they always address the same file name and mode.
     */
    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Off unless the user turned it on.
     */
    public static boolean isEnabled(Context context) {
        return get(context).getBoolean(KEY_CONTINUE_DURING_RECORDING, false);
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory value at once, so a following
     * isEnabled already sees it.
     */
    public static void setEnabled(Context context, boolean enabled) {
        get(context).edit().putBoolean(KEY_CONTINUE_DURING_RECORDING, enabled).apply();
    }
}
