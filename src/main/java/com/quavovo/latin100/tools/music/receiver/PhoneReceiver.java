/*
 * Turns a media-button press into one of the app's music broadcasts. onReceive keeps only the
 * first down event of a press. It reads the play state from the application's MusicManager to
 * choose between pause and resume, then sends the command out as a broadcast for the audio
 * service.
 */
package com.quavovo.latin100.tools.music.receiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quavovo.latin100.manager.ITopicApplication;
import com.quavovo.latin100.manager.MusicManager;

/**
 * The buttons of a wired headset, registered while one is plugged in (see SystemReceiver). A
 * press is turned into the matching music command: the hook and play/pause button pause or
 * resume, next and previous change the track. Next and previous carry the time of the press, so
 * the audio service acts once when the same press also reaches it through its media session.
 */
public class PhoneReceiver extends MusicReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only the first down event counts; otherwise the up event and the auto-repeats while the
        // button is held would send the command again.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getRepeatCount() != 0) {
            return;
        }
        MusicManager musicManager = ITopicApplication.getInstance().getMusicManager();
        Intent command = null;
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // With play status 0 the toggle sends pause. Otherwise it resumes the current
                // track, and with no current track it sends nothing.
                if (musicManager.getPlayStatus() == 0) {
                    command = new Intent("com.quavovo.latin100.pause.music");
                } else if (musicManager.getCurAudioMessage() != null) {
                    command = resumeIntent(musicManager);
                }
                break;
            // Explicit play and pause act only when they change the state, so a play press while
            // status is 0 sends no command.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (musicManager.getPlayStatus() != 0 && musicManager.getCurAudioMessage() != null) {
                    command = resumeIntent(musicManager);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (musicManager.getPlayStatus() == 0) {
                    command = new Intent("com.quavovo.latin100.pause.music");
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                command = AudioBroadcastReceiver.nextMusicIntent(musicManager);
                // Replaces the uptime stored by nextMusicIntent with the press time on the same
                // clock, e.g. a button pressed down at 52000 ms carries 52000 even if this
                // broadcast is handled later.
                command.putExtra("next_event_uptime", keyEvent.getDownTime());
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                command = new Intent("com.quavovo.latin100.pre.music");
                command.putExtra("previous_event_uptime", keyEvent.getDownTime());
                break;
            // Any other key returns without sending a command.
            default:
                return;
        }
        if (command != null) {
            command.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.sendBroadcast(command);
        }
    }

    private static Intent resumeIntent(MusicManager musicManager) {
        Intent intent = new Intent("com.quavovo.latin100.resume.music");
        intent.putExtra("com.quavovo.latin100.key", musicManager.getCurAudioMessage());
        return intent;
    }

    @Override
    protected String[] actions() {
        return new String[]{Intent.ACTION_MEDIA_BUTTON};
    }
}
