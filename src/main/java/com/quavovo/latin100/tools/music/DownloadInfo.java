/*
 * Plain data holder that DownloadInfoDB fills from a finished record when it lists downloads; it
 * has no logic and no checks of its own.
 */
package com.quavovo.latin100.tools.music;

/**
 * One row of the download table: the task hash (the music id), the track and the bytes received
 * so far.
 */
public class DownloadInfo {

    private String dHash;
    private AudioInfo audioInfo;
    /**
     * Bytes received for the task; for records that DownloadInfoDB lists, the file on disk has
     * been checked against exactly this size.
     */
    private int downloadedSize;

    public String getDHash() {
        return dHash;
    }

    public void setDHash(String dHash) {
        this.dHash = dHash;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }
}
