/*
 * Holds one song match as private fields with paired getters and setters and no other logic; a
 * parser or setter fills it, and the later copy into the player reads the values back unchanged.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One song found by search/all (an entry of data.musicItems). When it is played it is copied into
 * an AudioInfo through a JSON round trip, so the fields keep AudioInfo's names: musicid, songName,
 * categoryid, and the downloadUrl, duration and fileSize the player streams with.
 */
public class SearchMusicBean implements Serializable {

    /**
     * Pinned at 1 so a Java-serialized copy reads back under this class; change it with any
     * incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    private String musicid;

    private String songName;

    /**
     * Dance category id as text ("1" upwards).
     */
    private String categoryid;

    private String downloadUrl;

    /**
     * Length in milliseconds.
     */
    private long duration;

    /**
     * Size of the audio file in bytes.
     */
    private long fileSize;

    public String getMusicid() {
        return musicid;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * A primitive long, so a reply without a duration reads as 0, the same as a zero-length song;
     * fileSize behaves alike.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
