/*
 * Holds one course, whether it comes from a list or a detail reply, with its teachers nested.
 * categoryid and danceid are plain indexes into OtherManager lists, so their meaning depends on
 * the order of those lists, and both fall back to 0 when the reply omits them. price stays text,
 * so any arithmetic must parse it first.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A course (a series of lesson periods) from course/getlist or course/detail. Passed whole to
 * CourseDetailActivity as the "CourseBean" extra, so it and its teachers are Serializable.
 */
public class CourseBean implements Serializable {

    /**
     * Fixed version id; changing the value breaks reading back any course serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    private String courseid;

    private String title;

    /**
     * Cover file name; callers turn it into an address.
     */
    private String cover;

    private String intro;

    /**
     * Price in yuan as text, e.g. "19.90".
     */
    private String price;

    /**
     * Index into OtherManager.getCategoryList().
     */
    private int categoryid;

    /**
     * Index into OtherManager.getDanceList().
     */
    private int danceid;

    /**
     * Name of the course's teacher as shown on the grid cells.
     */
    private String teacherName;

    /**
     * Null when the reply carries no teachers. teacherName is kept apart from this list, so a grid
     * cell can show a name without it.
     */
    private List<CourseTeacherBean> teachers;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getDanceid() {
        return danceid;
    }

    public void setDanceid(int danceid) {
        this.danceid = danceid;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public List<CourseTeacherBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<CourseTeacherBean> teachers) {
        this.teachers = teachers;
    }
}
