/*
 * Relays the online-cache broadcasts to one listener; the filter and the registered flag come from
 * MusicReceiver. The three action names are public, so the code sending them and listeners
 * comparing getAction() use the same strings.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Context;
import android.content.Intent;

import com.quavovo.latin100.manager.ITopicApplication;

/**
 * Receives the broadcasts of the online cache (OnLineAudioManager): progress, end and failure of
 * caching a track. The DownloadMessage travels under "com.quavovo.latin100.dm.key".
 */
public class OnLineAudioReceiver extends MusicReceiver {

    public static final String ACTION_ONLINEMUSICDOWNLOADING = "com.quavovo.latin100.online.music.downloading";
    public static final String ACTION_ONLINEMUSICFINISH = "com.quavovo.latin100.online.music.finish";
    public static final String ACTION_ONLINEMUSICERROR = "com.quavovo.latin100.online.music.error";

    public interface OnlineAudioReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    private OnlineAudioReceiverListener mOnlineAudioReceiverListener;

    /**
     * Registration takes its own context (see registerReceiver); the arguments here match the
     * other music receivers.
     */
    public OnLineAudioReceiver(Context context, ITopicApplication iTopicApplication) {
    }

    public void setOnlineAudioReceiverListener(OnlineAudioReceiverListener onlineAudioReceiverListener) {
        mOnlineAudioReceiverListener = onlineAudioReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent with no action, or one arriving before a listener is set, is dropped.
        if (mOnlineAudioReceiverListener != null && intent != null && intent.getAction() != null) {
            mOnlineAudioReceiverListener.onReceive(context, intent);
        }
    }

    @Override
    protected String[] actions() {
        // Builds a new array on each call; registerReceiver reads it once per registration, so
        // only these three actions reach onReceive.
        return new String[]{ACTION_ONLINEMUSICDOWNLOADING, ACTION_ONLINEMUSICFINISH, ACTION_ONLINEMUSICERROR};
    }
}
