package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The topics shown on the home page (topic/firstShow). An item opens the topic detail after a
 * JSON round trip into TopicBean, so its field names match TopicBean's.
 */
public class TopicBeanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A home page topic. Besides the fields the card shows, it keeps the ones the detail screen
     * reads, so they survive the round trip into TopicBean.
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String topicId;

        private String memberId;

        private String memberName;

        private String memberAvatar;

        private String content;

        private String createdAt;

        private String videourl;

        /**
         * Cover of a video topic.
         */
        private String cover;

        /**
         * Read count as text.
         */
        private String readcount;

        private int commentCount;

        private int praiseCount;

        private boolean praised;

        private List<TopicBean.PictureBean> picture;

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

        public List<CommentBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentBean> comments) {
            this.comments = comments;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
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

        public List<TopicBean.PictureBean> getPicture() {
            return picture;
        }

        public void setPicture(List<TopicBean.PictureBean> picture) {
            this.picture = picture;
        }
    }
}
