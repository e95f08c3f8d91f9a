/*
 * Collects system audio events and the app's own headset and toast messages on one receiver. Every
 * intent with an action is passed to the listener. A plug event first makes MusicManager recheck
 * the wire, and the wire message that check sends comes back through this same receiver as a later
 * broadcast.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * Receives the system events the music player reacts to and hands them to its listener:
 * headphones about to be unplugged (AUDIO_BECOMING_NOISY), an incoming SMS, and the app's own
 * wired-headset messages (ACTION_OPENWIREMESSAGE / ACTION_CLOSEWIREMESSAGE, sent by
 * MusicManager.isWire) and toast message. A headset plugged in or out makes MusicManager check
 * the wire again, which sends the matching headset message.
 */
public class SystemReceiver extends MusicReceiver {

    public static final String ACTION_TOASTMESSAGE = "com.quavovo.latin100.system.toast.message";
    public static final String ACTION_OPENWIREMESSAGE = "com.quavovo.latin100.system.wire.open";
    public static final String ACTION_CLOSEWIREMESSAGE = "com.quavovo.latin100.system.wire.close";

    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public interface SystemReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    /**
     * Kept from the constructor because onReceive needs the MusicManager for plug events; the
     * Context argument is not kept.
     */
    private final ITopicApplication mITopicApplication;
    private SystemReceiverListener mSystemReceiverListener;

    public SystemReceiver(Context context, ITopicApplication iTopicApplication) {
        mITopicApplication = iTopicApplication;
    }

    public void setSystemReceiverListener(SystemReceiverListener systemReceiverListener) {
        mSystemReceiverListener = systemReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // isWire has already run by the time the listener sees the plug event; its wire
            // message then arrives later as a separate broadcast.
            mITopicApplication.getMusicManager().isWire();
        }
        // A missing listener does not stop the wire check above; it only skips this hand-off.
        if (mSystemReceiverListener != null) {
            mSystemReceiverListener.onReceive(context, intent);
        }
    }

    @Override
    protected String[] actions() {
        return new String[]{ACTION_TOASTMESSAGE, ACTION_OPENWIREMESSAGE, ACTION_CLOSEWIREMESSAGE,
                AudioManager.ACTION_AUDIO_BECOMING_NOISY, ACTION_SMS_RECEIVED, Intent.ACTION_HEADSET_PLUG};
    }
}
