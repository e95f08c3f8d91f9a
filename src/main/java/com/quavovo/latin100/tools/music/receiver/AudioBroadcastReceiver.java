/*
 * Collects every music command and every player state report on one receiver and passes each
 * intent unchanged to a single listener. A holder builds it, sets the listener, then calls
 * registerReceiver from MusicReceiver, which subscribes to ACTIONS. Until a listener is set,
 * arriving broadcasts are dropped. nextMusicIntent builds the one command here that needs extras,
 * and PhoneReceiver reuses it for headset presses.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;

/**
 * Receives the music broadcasts of the app and hands them to its listener: the commands the
 * screens send to the audio service (play, pause, resume, seek, next, previous, stop, play mode,
 * speed; the track travels as an AudioMessage under "com.quavovo.latin100.key") and the state the
 * service reports back (init, play, pause, resume, seek done, playing progress, error, duration).
 * The audio service and every music screen use one each; the listener picks what it needs.
 */
public class AudioBroadcastReceiver extends MusicReceiver {

    /**
     * The singer image actions go through this receiver's filter too, so senders and listeners
     * compare against these same strings.
     */
    public static final String ACTION_RELOADSINGERIMG = "com.quavovo.latin100.singer.img.reload";
    public static final String ACTION_SINGERIMGLOADED = "com.quavovo.latin100.singer.img.loaded";

    /**
     * actions() reads this array when registering, so an action added here takes effect at the
     * next registerReceiver, and an action missing here never reaches the listener even if it is
     * sent.
     */
    private static final String[] ACTIONS = {
            // commands to the audio service
            "com.quavovo.latin100.null.music",
            "com.quavovo.latin100.play.music",
            "com.quavovo.latin100.pause.music",
            "com.quavovo.latin100.resume.music",
            "com.quavovo.latin100.seekto.music",
            "com.quavovo.latin100.next.music",
            "com.quavovo.latin100.pre.music",
            "com.quavovo.latin100.play.mode.changed",
            "com.quavovo.latin100.speed.music",
            // state reported by the audio service
            "com.quavovo.latin100.init.music",
            "com.quavovo.latin100.service.play.music",
            "com.quavovo.latin100.service.pause.music",
            "com.quavovo.latin100.service.resume.music",
            "com.quavovo.latin100.service.seekto.music",
            "com.quavovo.latin100.service.playing.music",
            "com.quavovo.latin100.service.playerror.music",
            "com.quavovo.latin100.service.duration.changed",
            "com.quavovo.latin100.lrc.loaded",
            "com.quavovo.latin100.lrc.seekto",
            ACTION_RELOADSINGERIMG,
            ACTION_SINGERIMGLOADED,
    };

    public interface AudioReceiverListener {
        void onReceive(Context context, Intent intent);
    }

    /**
     * Only one listener is kept: a second setAudioReceiverListener replaces the first, and null
     * stops delivery without unregistering.
     */
    private AudioReceiverListener mAudioReceiverListener;

    /**
     * Registration takes its own context (see registerReceiver); the arguments here match the
     * other music receivers.
     */
    public AudioBroadcastReceiver(Context context, ITopicApplication iTopicApplication) {
    }

    /**
     * The "next track" command for a press made now. It names the track playing at the press, so
     * the service ignores it once another track has started, and carries the press time, so a
     * press made before an automatic advance does not skip a second track.
     */
    public static Intent nextMusicIntent(MusicManager musicManager) {
        Intent intent = new Intent("com.quavovo.latin100.next.music");
        intent.putExtra("expected_music_id", musicManager.getPlayIndexHashID());
        // uptimeMillis is the clock KeyEvent.getDownTime uses, so PhoneReceiver can overwrite this
        // extra with the press time and the service compares both on one scale.
        intent.putExtra("next_event_uptime", SystemClock.uptimeMillis());
        return intent;
    }

    public void setAudioReceiverListener(AudioReceiverListener audioReceiverListener) {
        mAudioReceiverListener = audioReceiverListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with no action are dropped here, so listeners may switch on getAction()
        // without a null check.
        if (mAudioReceiverListener != null && intent != null && intent.getAction() != null) {
            mAudioReceiverListener.onReceive(context, intent);
        }
    }

    @Override
    protected String[] actions() {
        return ACTIONS;
    }
}
