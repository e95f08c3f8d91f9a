/*
 * Models a topic as plain fields with getters and setters, plus two derived values: getTimeString
 * turns createdAt into a relative time through ValueUtil, and PictureBean.findSmallUrl turns a
 * picture's file name into a thumbnail address. Lists and counts are stored exactly as the reply
 * or a setter gives them. Setting one field never updates another, so a praise, comment or picture
 * change has to set every field it touches.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A community topic (post): its author, text, pictures or video, counts, the current member's
 * praise state and the first comments. Passed whole to the detail screen as the "TopicBean"
 * extra, so it and its parts are Serializable.
 */
public class TopicBean implements Serializable {

    /**
     * Pinned at 1, as in PictureBean, so a serialized extra reads back under this class; change it
     * only with an incompatible field change.
     */
    private static final long serialVersionUID = 1L;

    private String topicId;

    private String memberId;

    private String memberName;

    private String memberAvatar;

    private String content;

    /**
     * "yyyy-MM-dd HH:mm:ss" or a timestamp in seconds or milliseconds.
     */
    private String createdAt;

    /**
     * Address of the topic's video; empty for a picture or text topic.
     */
    private String videourl;

    /**
     * Cover image of the video.
     */
    private String cover;

    /**
     * Read count as text.
     */
    private String readcount;

    /**
     * Primitive, so a count the reply leaves out reads as 0.
     */
    private int commentCount;

    /**
     * Independent of praised: setPraised does not move this count, so a praise toggle must set
     * both.
     */
    private int praiseCount;

    /**
     * Whether the current member has praised the topic.
     */
    private boolean praised;

    private List<PictureBean> picture;

    /**
     * Null when the reply leaves comments out; nothing here defaults it to an empty list.
     */
    private List<CommentBean> comments;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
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

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getReadcount() {
        return readcount;
    }

    public void setReadcount(String readcount) {
        this.readcount = readcount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    public void setPraised(boolean praised) {
        this.praised = praised;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this topic.
     */
    public List<PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<PictureBean> picture) {
        this.picture = picture;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    /**
     * createdAt as shown in lists, relative to now ("刚刚", "5分钟前", ...); "" without a time.
     */
    public String getTimeString() {
        // Short-circuits to "" when StringUtil.isEmpty(createdAt) is true, so
        // ValueUtil.getTimeLong only parses a non-empty value; the long it returns is then
        // formatted against the current time, so the same topic shows a different string later.
        return StringUtil.isEmpty(createdAt) ? "" : ValueUtil.getTimeStringFromNow(ValueUtil.getTimeLong(createdAt));
    }

    /**
     * One picture of a topic: realFilename is its file name on the media host (or a full URL).
     */
    public static class PictureBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String realFilename;

        public String getRealFilename() {
            return realFilename;
        }

        public void setRealFilename(String realFilename) {
            this.realFilename = realFilename;
        }

        /**
         * Address of the 360x360 thumbnail of the picture; "" without a file name.
         */
        public String findSmallUrl() {
            // Forwards realFilename with true to ValueUtil.getQiniuUrlByFileName, which alone
            // decides the address and the empty case.
            return ValueUtil.getQiniuUrlByFileName(realFilename, true);
        }
    }
}
