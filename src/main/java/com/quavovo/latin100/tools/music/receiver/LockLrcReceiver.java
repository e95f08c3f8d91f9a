/*
 * Holds the screen-off action the music player listens for under a music-specific name; this class
 * registers no receiver itself.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Intent;

/**
 * Lock-screen events of the music player. The screen turning off is the moment to show the
 * lock-screen player (MusicManager.isShowLockScreen).
 */
public class LockLrcReceiver {

    public static final String ACTION_LOCKLRC_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
}
