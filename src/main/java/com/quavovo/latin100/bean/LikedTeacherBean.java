/*
 * Serializable record of one liked teacher, filled through its setters. All four fields are
 * strings that stay null when the reply leaves them out.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One teacher the user liked (teacher/likedList): id, name, short introduction and avatar file
 * name (made into an address by ValueUtil.getQiniuUrlByFileName).
 */
public class LikedTeacherBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String teacherid;

    private String name;

    /**
     * Free text, stored and returned exactly as sent, with no trimming or length limit in this
     * class.
     */
    private String remark;

    private String avatar;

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
