/*
 * Plain record of a bought course, filled through setters. Unlike most records here it is not
 * Serializable, so it cannot be put in a Bundle as is. Every field is text and nothing is parsed.
 */
package com.quavovo.latin100.bean;

/**
 * A course the user has bought, from CourseidOrder/my_course.
 */
public class PurchaseModel {

    /**
     * Course key as text.
     */
    private String courseid;

    private String title;

    /**
     * Cover address as sent, loaded without conversion.
     */
    private String cover;

    /**
     * Purchase time as text.
     */
    private String buy_time;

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

    public String getBuy_time() {
        return buy_time;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }
}
