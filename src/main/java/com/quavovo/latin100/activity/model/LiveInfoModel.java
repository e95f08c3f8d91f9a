/*
 * A mutable bean of one room's details. Being Serializable, it can travel in Bundle arguments. The
 * counters and flags are ints, while the start time is text. Nothing here ties likeNumber to
 * likeFlag, so changing one leaves the other as it was.
 */
package com.quavovo.latin100.activity.model;

import java.io.Serializable;

/**
 * Details of one live room from live/live/get, as the live and replay screens read them.
 * Passed to LiveDetailBottomFragment as the argument "model".
 */
public class LiveInfoModel implements Serializable {
    private int liveId;
    private String title;
    private String coverImg;
    /**
     * Room introduction, HTML.
     */
    private String liveHint;
    private String rtmpPullUrl;
    /**
     * Planned start, epoch milliseconds as text.
     */
    private String expectBeginTime;
    private int likeNumber;
    /**
     * 1 favourited by the current user, 2 not.
     */
    private int likeFlag;
    /**
     * Non-zero for a members-only room.
     */
    private int vipFlag;
    private int seeNumber;
    /**
     * 0 landscape stream, otherwise portrait.
     */
    private int directionType;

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

    public String getLiveHint() {
        return liveHint;
    }

    public void setLiveHint(String liveHint) {
        this.liveHint = liveHint;
    }

    public String getRtmpPullUrl() {
        return rtmpPullUrl;
    }

    public void setRtmpPullUrl(String rtmpPullUrl) {
        this.rtmpPullUrl = rtmpPullUrl;
    }

    /**
     * Text, so a caller parses it as a long before using it as a time, e.g. "60000" is one minute
     * after the epoch.
     */
    public String getExpectBeginTime() {
        return expectBeginTime;
    }

    public void setExpectBeginTime(String expectBeginTime) {
        this.expectBeginTime = expectBeginTime;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    /**
     * Only 1 means favourited; an instance never set returns 0, which is neither 1 nor 2.
     */
    public int getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getVipFlag() {
        return vipFlag;
    }

    /**
     * Any non-zero value marks the room members-only, not only 1.
     */
    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public int getSeeNumber() {
        return seeNumber;
    }

    public void setSeeNumber(int seeNumber) {
        this.seeNumber = seeNumber;
    }

    /**
     * Only 0 means landscape, so an unset instance reads as landscape.
     */
    public int getDirectionType() {
        return directionType;
    }

    public void setDirectionType(int directionType) {
        this.directionType = directionType;
    }
}
