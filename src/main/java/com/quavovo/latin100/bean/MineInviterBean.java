/*
 * Serializable invitee record filled through setters. Its one derived value is getTimeString,
 * which turns createdAt into a label relative to now using ValueUtil.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.StringUtil;

import java.io.Serializable;

/**
 * One member the user invited (an entry of mission/inviterlist's items): name, avatar file name
 * (made into an address by ValueUtil.getQiniuUrlByFileName) and when they joined.
 */
public class MineInviterBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String memberName;

    private String memberAvatar;

    /**
     * Join time as sent; it must be in a form ValueUtil.getTimeLong can read when getTimeString
     * runs.
     */
    private String createdAt;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * createdAt as shown in lists, relative to now ("刚刚", "5分钟前", ...); "" without a time.
     */
    public String getTimeString() {
        // The empty check runs first, so an empty or missing createdAt returns "" and is never
        // handed to ValueUtil.getTimeLong. Otherwise the text becomes a time value, and that value
        // becomes a label measured against the current moment.
        return StringUtil.isEmpty(createdAt) ? "" : ValueUtil.getTimeStringFromNow(ValueUtil.getTimeLong(createdAt));
    }
}
