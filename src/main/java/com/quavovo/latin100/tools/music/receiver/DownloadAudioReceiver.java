/*
 * Relays download-state broadcasts to one listener, using the shared registration in
 * MusicReceiver. The holder sets the listener and calls registerReceiver. Each arriving intent
 * that has an action goes to the listener as it came, and the listener reads the message and byte
 * count from its extras.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Context;
import android.content.Intent;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * Receives the broadcasts of the track downloads (DownloadAudioManager): added, waiting,
 * downloading (bytes under "com.quavovo.latin100.dm.downloadsize"), paused, cancelled, finished
 * and failed. The DownloadMessage travels under "com.quavovo.latin100.dm.key".
 */
public class DownloadAudioReceiver extends MusicReceiver {

    /**
     * Only these seven actions pass the filter, and the action is not checked again, so every
     * action registered here reaches the listener.
     */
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
        // Without a listener the broadcast is dropped, not queued, so set the listener before
        // registering to see the first events.
        if (mDownloadAudioReceiverListener != null && intent != null && intent.getAction() != null) {
            mDownloadAudioReceiverListener.onReceive(context, intent);
        }
    }

    @Override
    protected String[] actions() {
        return ACTIONS;
    }
}
