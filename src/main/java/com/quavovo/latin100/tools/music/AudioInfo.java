/*
 * A mutable bean with a getter and setter for every field and one behaviour. getDurationAsync
 * hands the track's length to the main thread, taking it from the field when it is known and from
 * MusicDurationRepository otherwise. Both fastjson and Java serialization see all fields,
 * including the screen flags.
 */
package com.quavovo.latin100.tools.music;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One track of the music player. The fields carry the JSON names of the server's music lists,
 * so the class is read and written by fastjson as well as passed in intents (Serializable).
 * <p>
 * type: 0 a local file, 1 a downloaded track, 2 a track played from the network (the default,
 * since the lists come from the server). status: 0 complete, 1 still downloading.
 */
public class AudioInfo implements Serializable {

    /**
     * Fixed, so serialized instances stay readable while the class changes in compatible ways.
     */
    private static final long serialVersionUID = 1L;

    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_NET = 2;

    private String id;
    private String musicid;
    private String songName;
    private String title;
    private int categoryid;
    private String dancetype;
    /** milliseconds */
    private long duration;
    /** bytes */
    private long fileSize;
    private String filePath;
    private String fileExt;
    private String downloadUrl;
    /**
     * fastjson sets only the fields present in the JSON, so a track without a type stays a network
     * track.
     */
    private int type = TYPE_NET;
    /**
     * 0, the default, means complete.
     */
    private int status;
    private String createTime;

    // list state of the screens, not sent by the server
    private boolean select;
    private boolean click;
    private boolean click1;
    private boolean isbj;

    /**
     * Receives the duration in milliseconds, on the main thread.
     */
    public interface DurationCallback {
        void onDurationReceived(long duration);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getDancetype() {
        return dancetype;
    }

    public void setDancetype(String dancetype) {
        this.dancetype = dancetype;
    }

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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isClick1() {
        return click1;
    }

    public void setClick1(boolean click1) {
        this.click1 = click1;
    }

    public boolean isIsbj() {
        return isbj;
    }

    public void setIsbj(boolean isbj) {
        this.isbj = isbj;
    }

    /**
     * Delivers the duration on the main thread. A known duration is delivered at once; otherwise
     * it is read from the local file, or from the download url when there is no file.
     */
    public void getDurationAsync(final DurationCallback callback) {
        // A new main-looper handler on each call, so the callback always runs on the main thread
        // whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A zero or negative duration counts as unknown.
        if (duration > 0) {
            // Copied, so a later setDuration does not change the value delivered.
            final long known = duration;
            // Posted even when the value is known, so the callback never runs inside this call.
            mainHandler.post(() -> callback.onDurationReceived(known));
            return;
        }
        // The file path is used only when it names an existing regular file; otherwise the
        // download url is passed on, even when it is null.
        String source = !TextUtils.isEmpty(filePath) && new File(filePath).isFile() ? filePath : downloadUrl;
        // The value received is not written back to duration, so each call with an unknown
        // duration asks the repository again.
        MusicDurationRepository.get(source,
                value -> mainHandler.post(() -> callback.onDurationReceived(value)));
    }
}
