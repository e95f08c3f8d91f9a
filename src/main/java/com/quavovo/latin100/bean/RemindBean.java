/*
 * Serializable remind record filled through setters. The topic fields, together with cover and
 * picture, describe the topic. The comment fields describe the member who acted, and createdAt
 * says when. The one derived value, getTimeString, passes createdAt through ValueUtil to get a
 * relative label.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;
import com.quavovo.latin100.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * One remind (remind/getlist, an entry of the reply's items): a member's comment or action on a
 * topic, with the commenting member, the comment, and the topic it concerns (author, text,
 * pictures or video cover).
 */
public class RemindBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Topic key as text; it ties the remind to the topic the other topic fields describe.
     */
    private String topicid;

    private String topicUserName;

    private String topicUserAvatar;

    private String topicContent;

    /**
     * Cover image of the topic's video; empty for a picture or text topic.
     */
    private String cover;

    /**
     * Pictures of the topic as TopicBean.PictureBean entries, in reply order; null when the reply
     * leaves them out.
     */
    private List<TopicBean.PictureBean> picture;

    /**
     * Commenter's member key as text; the other comment fields describe the same member.
     */
    private String commentUserid;

    private String commentUserName;

    private String commentUserAvatar;

    /**
     * Comment text stored as sent, with no trimming.
     */
    private String commentContent;

    /**
     * "yyyy-MM-dd HH:mm:ss" or a timestamp in seconds or milliseconds.
     */
    private String createdAt;

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getTopicUserName() {
        return topicUserName;
    }

    public void setTopicUserName(String topicUserName) {
        this.topicUserName = topicUserName;
    }

    public String getTopicUserAvatar() {
        return topicUserAvatar;
    }

    public void setTopicUserAvatar(String topicUserAvatar) {
        this.topicUserAvatar = topicUserAvatar;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<TopicBean.PictureBean> getPicture() {
        return picture;
    }

    public void setPicture(List<TopicBean.PictureBean> picture) {
        this.picture = picture;
    }

    public String getCommentUserid() {
        return commentUserid;
    }

    public void setCommentUserid(String commentUserid) {
        this.commentUserid = commentUserid;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public String getCommentUserAvatar() {
        return commentUserAvatar;
    }

    public void setCommentUserAvatar(String commentUserAvatar) {
        this.commentUserAvatar = commentUserAvatar;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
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
        // An empty or missing createdAt returns "" before any parsing. Otherwise the text goes
        // through ValueUtil.getTimeLong and the result through getTimeStringFromNow, measured
        // against the current moment. Calling it later can therefore give a different label for
        // the same object.
        return StringUtil.isEmpty(createdAt) ? "" : ValueUtil.getTimeStringFromNow(ValueUtil.getTimeLong(createdAt));
    }
}
