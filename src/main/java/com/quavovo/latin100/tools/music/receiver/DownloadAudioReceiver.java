package com.quavovo.latin100.tools.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * Receives the broadcasts of the track downloads (DownloadAudioManager): added, waiting,
 * downloading (bytes under "com.quavovo.latin100.dm.downloadsize"), paused, cancelled, finished
 * and failed. The DownloadMessage travels under "com.quavovo.latin100.dm.key".
 */
public class DownloadAudioReceiver extends BroadcastReceiver {

    private static final String[] ACTIONS = {
            "com.quavovo.latin100.download.music.add",
            "com.quavovo.latin100.download.music.wait",
            "com.quavovo.latin100.download.music.downloading",
            "com.quavovo.latin100.download.music.pause",
            "com.quavovo.latin100.download.music.cancel",
            "com.quavovo.latin100.download.music.finish",
            "com.quavovo.latin100.download.music.error",
    };

    public interface DownloadAudioReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    private DownloadAudioReceiverListener mDownloadAudioReceiverListener;
    private boolean mRegistered;

    /**
     * Registration takes its own context (see registerReceiver); the arguments here match the
     * other music receivers.
     */
    public DownloadAudioReceiver(Context context, ITopicApplication iTopicApplication) {
    }

    public void setDownloadAudioReceiverListener(DownloadAudioReceiverListener downloadAudioReceiverListener) {
        mDownloadAudioReceiverListener = downloadAudioReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mDownloadAudioReceiverListener != null && intent != null && intent.getAction() != null) {
            mDownloadAudioReceiverListener.onReceive(context, intent);
        }
    }

    public void registerReceiver(Context context) {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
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
