/*
 * Clamps a seek target, stores it as the current progress through MusicManager, and then
 * broadcasts a seek request that carries the current AudioMessage.
 */
package com.quavovo.latin100.tools.music;

import android.content.Context;
import android.content.Intent;

import com.quavovo.latin100.manager.MusicManager;

/**
 * Moves the current track to a position picked on a seek bar. The position is stored with the
 * current track at once (so a later play or resume starts there) and sent to the audio service,
 * which seeks a loaded player and reports back with "com.quavovo.latin100.service.seekto.music".
 */
public final class MusicSeekController {

    private MusicSeekController() {
    }

    /**
     * position in milliseconds; it is kept between 0 and the track's duration when that is known.
     */
    public static void seekTo(Context context, MusicManager musicManager, long position) {
        AudioMessage audioMessage = musicManager.getCurAudioMessage();
        AudioInfo audioInfo = musicManager.getCurAudioInfo();
        // Without a current track there is nothing to seek, so nothing is stored or sent.
        if (audioMessage == null || audioInfo == null) {
            return;
        }
        long target = Math.max(0L, position);
        // A duration of 0 means it is unknown and only the lower bound applies; e.g. 200,000 on a
        // 180,000 ms track becomes 180,000.
        if (audioInfo.getDuration() > 0L) {
            target = Math.min(target, audioInfo.getDuration());
        }
        // The position is stored before the broadcast goes out, so it is already in place whatever
        // the receiver does.
        musicManager.updatePlaybackProgress(target, true);
        Intent intent = new Intent("com.quavovo.latin100.seekto.music");
        intent.putExtra("com.quavovo.latin100.key", audioMessage);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast also reach receivers in packages that
        // are in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
