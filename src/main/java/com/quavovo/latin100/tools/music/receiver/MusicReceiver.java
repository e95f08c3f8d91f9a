/*
 * Base for the app's music receivers: subclasses supply their actions, and this class builds the
 * filter, registers with the right call for the system version and tracks whether it is
 * registered. registerReceiver and unregisterReceiver must be paired on one instance with the same
 * context.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The registration the music receivers share: each registers itself once, not exported, for its
 * own actions, and unregisters only while registered.
 */
public abstract class MusicReceiver extends BroadcastReceiver {

    /**
     * Per instance: a second registerReceiver does nothing, and unregisterReceiver on an
     * unregistered instance returns early instead of letting the system throw
     * IllegalArgumentException.
     */
    private boolean mRegistered;

    protected abstract String[] actions();

    public void registerReceiver(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions()) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        mRegistered = true;
    }

    public void unregisterReceiver(Context context) {
        if (!mRegistered) {
            return;
        }
        context.unregisterReceiver(this);
        mRegistered = false;
    }
}
