/*
 * Callback through which a call-state change reaches the music code as a single int, whatever
 * mechanism reported it.
 */
package com.quavovo.latin100.tools.music.receiver;

/**
 * Call state changes seen by MobliePhoneReceiver, with the TelephonyManager.CALL_STATE_* value;
 * the same for the listener of older systems and the callback of Android 12 and later.
 */
public interface MobliePhoneStateListener {

    void onCallStateChanged(int state);
}
