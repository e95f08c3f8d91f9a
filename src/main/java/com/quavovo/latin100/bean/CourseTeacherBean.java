/*
 * Holds one teacher of a course: id, name, avatar file name and a short introduction, all as text.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * A teacher of a course, as listed in the course's "teachers". Travels inside CourseBean in an
 * Intent, so it is Serializable.
 */
public class CourseTeacherBean implements Serializable {

    /**
     * Fixed version id. This class is serialized inside CourseBean, so changing the value breaks
     * reading any course written before.
     */
    private static final long serialVersionUID = 1L;

    private String teacherid;

    /**
     * Kept apart from CourseBean.teacherName, which the reply fills on its own, so the two may not
     * match.
     */
    private String name;

    /**
     * Avatar file name; callers turn it into an address.
     */
    private String avatar;

    /**
     * Short introduction shown under the name.
     */
    private String remark;

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
