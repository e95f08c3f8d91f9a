/*
 * Holds one live room's fields as plain getters and setters with no logic of its own; it
 * implements Serializable so the whole object can travel between screens as an Intent extra.
 */
package com.quavovo.latin100.activity.model;

import java.io.Serializable;

/**
 * One live room as listed by live/live/list, user/live/list and user/seeLive/list, or returned by
 * live/live/get. Passed to the live and replay screens as the Intent extra "item".
 */
public class LiveListModel implements Serializable {
    /**
     * Every field is an int or a String, so default Java serialization covers the object without
     * custom hooks; an id never set stays 0.
     */
    private int liveId;
    private String title;
    private String coverImg;
    /**
     * 1 not started, 2 live now, 3 replay available.
     */
    private int liveStatus;
    /**
     * Kept as a raw int that no method here reads or interprets.
     */
    private int delFlag;
    private String rtmpPullUrl;
    /**
     * Planned start, epoch milliseconds as text.
     */
    private String expectBeginTime;

    public int getLiveId() {
        return liveId;
    }

    public void setLiveId(int liveId) {
        this.liveId = liveId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    /**
     * Returned as text, so callers must parse it to a number before doing time arithmetic; it is
     * null when never set.
     */
    public String getExpectBeginTime() {
        return expectBeginTime;
    }

    public void setExpectBeginTime(String expectBeginTime) {
        this.expectBeginTime = expectBeginTime;
    }
}
