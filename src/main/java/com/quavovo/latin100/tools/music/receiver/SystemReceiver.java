package com.quavovo.latin100.tools.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * Receives the system events the music player reacts to and hands them to its listener:
 * headphones about to be unplugged (AUDIO_BECOMING_NOISY), an incoming SMS, and the app's own
 * wired-headset messages (ACTION_OPENWIREMESSAGE / ACTION_CLOSEWIREMESSAGE, sent by
 * MusicManager.isWire) and toast message. A headset plugged in or out makes MusicManager check
 * the wire again, which sends the matching headset message.
 */
public class SystemReceiver extends BroadcastReceiver {

    public static final String ACTION_TOASTMESSAGE = "com.quavovo.latin100.system.toast.message";
    public static final String ACTION_OPENWIREMESSAGE = "com.quavovo.latin100.system.wire.open";
    public static final String ACTION_CLOSEWIREMESSAGE = "com.quavovo.latin100.system.wire.close";

    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public interface SystemReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    private final ITopicApplication mITopicApplication;
    private SystemReceiverListener mSystemReceiverListener;
    private boolean mRegistered;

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
            mITopicApplication.getMusicManager().isWire();
        }
        if (mSystemReceiverListener != null) {
            mSystemReceiverListener.onReceive(context, intent);
        }
    }

    public void registerReceiver(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_TOASTMESSAGE);
        filter.addAction(ACTION_OPENWIREMESSAGE);
        filter.addAction(ACTION_CLOSEWIREMESSAGE);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(ACTION_SMS_RECEIVED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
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
