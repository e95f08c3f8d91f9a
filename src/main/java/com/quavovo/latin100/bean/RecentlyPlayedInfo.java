/*
 * Holds two lists of played-item records, one for recent entries and one for today's entries. It
 * only assigns and returns values. The outer class owns the two list references, and each list
 * uses its own nested record type. The two record types declare the same fields and accessors but
 * are separate classes. Nothing here sorts, filters, deduplicates or validates entries, so any
 * order or uniqueness comes from whatever fills the lists.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * A new instance has both lists null. A caller that reads a list before it is set must handle
 * null, not an empty list.
 */
public class RecentlyPlayedInfo {

    /**
     * Keeps the caller's list reference as given rather than a copy, so later changes to that list
     * by either side show through the getter.
     */
    private List<RecentlyListBean> recentlyList;
    private List<TodayListBean> todayList;

    /**
     * Accepts null and replaces any earlier list without merging it.
     */
    public void setRecentlyList(List<RecentlyListBean> recentlyList) {
        this.recentlyList = recentlyList;
    }

    public void setTodayList(List<TodayListBean> todayList) {
        this.todayList = todayList;
    }

    /**
     * Returns the same list object that was set, or null if none was. A caller that adds to or
     * clears it changes the data held here.
     */
    public List<RecentlyListBean> getRecentlyList() {
        return recentlyList;
    }

    public List<TodayListBean> getTodayList() {
        return todayList;
    }

    /**
     * Record type for the today list. Its fields match RecentlyListBean exactly, but Java treats
     * the two as unrelated types. An entry cannot move from one list to the other without copying
     * each field.
     */
    public static class TodayListBean {

        /**
         * Stored as a raw String with no parsing or format check. Nothing here keeps day and time
         * consistent with each other.
         */
        private String day;
        /**
         * Unset int fields read as 0, so a caller cannot tell a missing value from a real 0.
         */
        private int categoryId;
        private int classId;
        private int commentNums;
        private String createTime;
        /**
         * Declared as Object, so any value type can be stored here, and a reader must check or
         * cast it before use.
         */
        private Object createUser;
        private int delflag;
        private int downNums;
        /**
         * Held as a String, so no numeric size or unit is enforced, and any arithmetic on it needs
         * parsing by the caller.
         */
        private String fileSize;
        /**
         * No uniqueness is checked across entries, so two records in one list may share an id.
         */
        private int id;
        /**
         * This field and the other is-prefixed fields are ints, not booleans. No setter limits
         * them to 0 or 1, so any int passes through unchanged.
         */
        private int isFollow;
        private int isHot;
        private int isNew;
        private int isRecommed;
        /**
         * A single String that nothing here splits into separate labels.
         */
        private String labels;
        /**
         * Counters are plain ints with no lower bound, and no method here increments them, so a
         * changed count needs a full set call.
         */
        private int likeNums;
        private String name;
        private int shareNums;
        private String time;
        private String titleImg;
        private String url;
        private int userid;
        private int viewNum;

        public String getDay() {
            return day;
        }

        /**
         * Accepts null or empty strings, and getDay returns exactly what was stored.
         */
        public void setDay(String day) {
            this.day = day;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setCommentNums(int commentNums) {
            this.commentNums = commentNums;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public void setDelflag(int delflag) {
            this.delflag = delflag;
        }

        public void setDownNums(int downNums) {
            this.downNums = downNums;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public void setIsRecommed(int isRecommed) {
            this.isRecommed = isRecommed;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShareNums(int shareNums) {
            this.shareNums = shareNums;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getClassId() {
            return classId;
        }

        public int getCommentNums() {
            return commentNums;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public int getDelflag() {
            return delflag;
        }

        public int getDownNums() {
            return downNums;
        }

        public String getFileSize() {
            return fileSize;
        }

        public int getId() {
            return id;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsHot() {
            return isHot;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getIsRecommed() {
            return isRecommed;
        }

        public String getLabels() {
            return labels;
        }

        public int getLikeNums() {
            return likeNums;
        }

        public String getName() {
            return name;
        }

        public int getShareNums() {
            return shareNums;
        }

        public String getTime() {
            return time;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public String getUrl() {
            return url;
        }

        public int getUserid() {
            return userid;
        }

        public int getViewNum() {
            return viewNum;
        }
    }

    /**
     * Record type for the recent list, with the same fields and accessors as TodayListBean. A
     * field added to one class does not appear in the other, so both must be edited together to
     * stay matching.
     */
    public static class RecentlyListBean {

        private String day;
        private int categoryId;
        private int classId;
        private int commentNums;
        private String createTime;
        /**
         * As in TodayListBean, this is an Object slot that readers must check before casting.
         */
        private Object createUser;
        private int delflag;
        private int downNums;
        private String fileSize;
        private int id;
        private int isFollow;
        private int isHot;
        private int isNew;
        private int isRecommed;
        private String labels;
        private int likeNums;
        private String name;
        private int shareNums;
        private String time;
        private String titleImg;
        /**
         * Stored and returned exactly as given. Unlike the VideoBean getters, no URL is built on
         * read.
         */
        private String url;
        private int userid;
        private int viewNum;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public void setCommentNums(int commentNums) {
            this.commentNums = commentNums;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUser(Object createUser) {
            this.createUser = createUser;
        }

        public void setDelflag(int delflag) {
            this.delflag = delflag;
        }

        public void setDownNums(int downNums) {
            this.downNums = downNums;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public void setIsHot(int isHot) {
            this.isHot = isHot;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public void setIsRecommed(int isRecommed) {
            this.isRecommed = isRecommed;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShareNums(int shareNums) {
            this.shareNums = shareNums;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public void setViewNum(int viewNum) {
            this.viewNum = viewNum;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public int getClassId() {
            return classId;
        }

        public int getCommentNums() {
            return commentNums;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Object getCreateUser() {
            return createUser;
        }

        public int getDelflag() {
            return delflag;
        }

        public int getDownNums() {
            return downNums;
        }

        public String getFileSize() {
            return fileSize;
        }

        public int getId() {
            return id;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsHot() {
            return isHot;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getIsRecommed() {
            return isRecommed;
        }

        public String getLabels() {
            return labels;
        }

        public int getLikeNums() {
            return likeNums;
        }

        public String getName() {
            return name;
        }

        public int getShareNums() {
            return shareNums;
        }

        public String getTime() {
            return time;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public String getUrl() {
            return url;
        }

        public int getUserid() {
            return userid;
        }

        public int getViewNum() {
            return viewNum;
        }
    }
}
