/*
 * Serializable period record filled through setters, plus two client-side fields for the footprint
 * list's edit mode. readcount and commentcount are text as sent. praiseCount and favCount are ints
 * starting at 0 and sit beside the praised and faved flags, so code that flips a flag can adjust
 * the matching count on the same object.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * A lesson period (one video of a course) with its counts and the current user's praise and
 * favourite state. Passed whole to VideoCommentsActivity as the "PeriodBean" extra, so it is
 * Serializable.
 */
public class PeriodBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the row in the user's recently read list (period/recentReadList); period/readDel
     * deletes by it.
     */
    private String id;

    /**
     * The period's own key, separate from id, which names the recent-read row. Use periodid when
     * referring to the period itself.
     */
    private String periodid;

    /**
     * Key of the course the period belongs to, as text.
     */
    private String courseid;

    private String title;

    /**
     * Cover file name; callers turn it into an address.
     */
    private String cover;

    private String intro;

    /**
     * Address of the video.
     */
    private String url;

    /**
     * Play length as text, e.g. "05:32".
     */
    private String duration;

    /**
     * View count as text.
     */
    private String readcount;

    /**
     * Comment count as text.
     */
    private String commentcount;

    /**
     * Primitive int, so a reply without it reads 0 rather than null.
     */
    private int praiseCount;

    /**
     * Whether the current user has praised the period.
     */
    private boolean praised;

    private int favCount;

    /**
     * Whether the period is in the current user's favourites.
     */
    private boolean faved;

    /**
     * Ticked in the footprint list's edit mode; not sent by the server.
     */
    private boolean select;

    /**
     * Whether the footprint list shows the tick boxes; not sent by the server. Public because
     * Kotlin callers write it as selectVisible.
     */
    public boolean selectVisible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriodid() {
        return periodid;
    }

    public void setPeriodid(String periodid) {
        this.periodid = periodid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getReadcount() {
        return readcount;
    }

    public void setReadcount(String readcount) {
        this.readcount = readcount;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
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

    public int getFavCount() {
        return favCount;
    }

    public void setFavCount(int favCount) {
        this.favCount = favCount;
    }

    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }

    /**
     * select and selectVisible both start false on every new object, so a freshly loaded list
     * shows no tick boxes and has nothing ticked.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads the public field, so a direct write to selectVisible is seen here. There is no setter,
     * so writers assign the field itself.
     */
    public boolean isSelectVisible() {
        return selectVisible;
    }
}
