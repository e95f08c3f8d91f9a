/*
 * A plain data holder with no logic; it can travel in an intent only because AudioInfo is
 * Serializable too.
 */
package com.quavovo.latin100.tools.music;

import java.io.Serializable;

/**
 * A play command or playback state passed between the screens and the audio service under the
 * intent extra "com.quavovo.latin100.key": the track, the position in milliseconds and the last
 * error.
 */
public class AudioMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private AudioInfo audioInfo;
    /**
     * Starts at 0, the beginning of the track.
     */
    private long playProgress;
    /**
     * Stays null until setErrorMsg is called.
     */
    private String errorMsg;

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public long getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(long playProgress) {
        this.playProgress = playProgress;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
