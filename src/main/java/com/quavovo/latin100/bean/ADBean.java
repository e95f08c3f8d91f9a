/*
 * Holds one home banner from the ad list reply, together with whatever it opens when tapped. The
 * target ids and song text are strings, so an absent value reads as null, "0" or empty. fileSize,
 * duration and categoryid are primitives and fall back to 0 when the reply omits them. Apart from
 * plain accessors, the only behaviour is findOriginalUrl, which builds the picture address from
 * pictureurl through ValueUtil.
 */
package com.quavovo.latin100.bean;

import com.quavovo.latin100.tools.ValueUtil;

import java.io.Serializable;

/**
 * One home banner entry of home/getadlist. Each target field holds an id, "0" or empty meaning no
 * target: topicid (topic), courseid (course), weburl (web page), liveId (live room), photoId
 * (album), mediaId (video), goodId (mall product), musicId with downloadUrl, fileSize, duration,
 * createdAt, songName and categoryid (a song to play), musicVip / periodVip (a VIP page).
 */
public class ADBean implements Serializable {

    /**
     * Fixed version id, so banners written by Java serialization still read back after fields are
     * added or removed; changing the value makes copies written earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String pictureurl;
    private String weburl;
    private String topicid;
    private String courseid;
    private String liveId;
    private String photoId;
    private String mediaId;
    private String goodId;
    /**
     * The next six fields describe the song that this id names, so fill or clear them together
     * with it.
     */
    private String musicId;
    private String downloadUrl;
    private String songName;
    private String createdAt;
    /**
     * Primitive, so a reply without fileSize leaves 0 rather than null, and 0 cannot be told apart
     * from a real zero size.
     */
    private long fileSize;
    /**
     * Falls back to 0 in the same way as fileSize; the unit is whatever the reply carries.
     */
    private long duration;
    /**
     * Unlike the text ids above, 0 here is both the default and a possible real value, so it
     * cannot show on its own that no song is set.
     */
    private int categoryid;
    /**
     * Kept as text like the other targets, so the same null, "0" or empty test applies to both VIP
     * fields.
     */
    private String musicVip;
    private String periodVip;

    /**
     * Address of the banner picture at its original size (pictureurl may be a bare file name on
     * the media host).
     */
    public String findOriginalUrl() {
        // Passes false as the second argument and returns ValueUtil's result unchanged; nothing
        // here checks pictureurl for null or empty first.
        return ValueUtil.getQiniuUrlByFileName(pictureurl, false);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getMusicVip() {
        return musicVip;
    }

    public void setMusicVip(String musicVip) {
        this.musicVip = musicVip;
    }

    public String getPeriodVip() {
        return periodVip;
    }

    public void setPeriodVip(String periodVip) {
        this.periodVip = periodVip;
    }
}
