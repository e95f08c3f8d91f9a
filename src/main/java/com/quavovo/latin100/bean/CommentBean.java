/*
 * Holds one comment with its author, the member it answers and its time, and turns that time into
 * list text. The answered member can be named in two sets of fields, toMember and r, so a reader
 * must check which set is filled. getTimeString is the only derived value; it returns "" for a
 * missing time and otherwise hands the parsed time to ValueUtil for the relative wording.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.StringUtil;

import java.io.Serializable;

/**
 * One comment (or praise) on a topic, song, period or video. memberX is the author, toMemberX the
 * member replied to. Music comments name the replied-to member in rUid, rName and r_avatar.
 */
public class CommentBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String memberId;

    private String memberName;

    private String memberAvatar;

    private String toMemberId;

    private String toMemberName;

    private String toMemberAvatar;

    private String content;

    /**
     * "yyyy-MM-dd HH:mm:ss" or a timestamp in seconds or milliseconds.
     */
    private String createdAt;

    /**
     * The accessors for this field and the next two keep the lowercase r as written (getrUid,
     * getrName, getR_avatar), so callers must use those exact names.
     */
    private String rUid;

    private String rName;

    private String r_avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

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

    public String getToMemberId() {
        return toMemberId;
    }

    public void setToMemberId(String toMemberId) {
        this.toMemberId = toMemberId;
    }

    public String getToMemberName() {
        return toMemberName;
    }

    public void setToMemberName(String toMemberName) {
        this.toMemberName = toMemberName;
    }

    public String getToMemberAvatar() {
        return toMemberAvatar;
    }

    public void setToMemberAvatar(String toMemberAvatar) {
        this.toMemberAvatar = toMemberAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getrUid() {
        return rUid;
    }

    public void setrUid(String rUid) {
        this.rUid = rUid;
    }

    public String getrName() {
        return rName;
    }

    public void setrName(String rName) {
        this.rName = rName;
    }

    public String getR_avatar() {
        return r_avatar;
    }

    public void setR_avatar(String r_avatar) {
        this.r_avatar = r_avatar;
    }

    /**
     * createdAt as shown in lists, relative to now ("刚刚", "5分钟前", ...); "" without a time.
     */
    public String getTimeString() {
        // The empty check comes first so that null or "" never reaches getTimeLong; every other
        // value, in any of the createdAt forms, is parsed there and the result formatted by
        // getTimeStringFromNow.
        return StringUtil.isEmpty(createdAt) ? "" : ValueUtil.getTimeStringFromNow(ValueUtil.getTimeLong(createdAt));
    }
}
