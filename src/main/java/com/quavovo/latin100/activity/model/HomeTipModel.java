/*
 * A mutable bean whose fields are all Strings with non-null defaults, so a getter returns "" or
 * "0" until a setter replaces the value. The three fields with a numeric meaning start at "0"
 * rather than "", so a number parse of an untouched instance gives 0 instead of failing on an
 * empty string. The setters store what they get without checks, null included, and a null replaces
 * the default.
 */
package com.quavovo.latin100.activity.model;

/**
 * The holiday reminder of the home page in its string-only form; HomeNewHttp copies it into a
 * HomeTipBean, converting duration, fileSize and type to numbers.
 */
public class HomeTipModel {
    private String comments = "";
    /**
     * Ids are kept as text; an unset id is the empty string, not 0.
     */
    private String courseid = "";
    /**
     * Kept exactly as received; no date parsing happens here.
     */
    private String createdAt = "";
    private String downloadUrl = "";
    private String duration = "0";
    private String fileSize = "0";
    private String goodId = "";
    private String id = "";
    private String liveId = "";
    private String mediaId = "";
    private String musicId = "";
    private String photoId = "";
    /**
     * Three separate address fields; each defaults to empty and none is checked.
     */
    private String pictureurl = "";
    private String songName = "";
    private String status = "";
    private String topicid = "";
    private String type = "0";
    private String url = "";
    private String weburl = "";

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Stores the text unchecked; a non-numeric value only shows up when it is converted to a
     * number.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Like setDuration, this does not check that the text is a number.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getType() {
        return type;
    }

    /**
     * As with the other setters, any text is accepted, including null.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
