/*
 * Holds the signed-in user as plain fields with getters and setters, all text except topicCount
 * and mallSession. mallSession alone is a public field with no accessors, so code reads and
 * replaces it directly, and its map values keep whatever types the JSON parser gave them.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The signed-in user as the login and profile endpoints return it. mallSession is the session map
 * of the native mall (userId, token, expiresAt, optional renew_before_seconds); MyUserBeanManager
 * keeps it out of the stored profile and in AppSessionStore instead.
 */
public class UserBean implements Serializable {

    /**
     * Pinned at 1 so a serialized copy reads back under this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text id; compare with equals rather than ==.
     */
    private String userid;

    private String name;

    private String avatar;

    private String mobile;

    private String openid;

    private String unionid;

    private String wxname;

    private String intro;

    /**
     * "1" male, "2" female (see ValueUtil.getSexTypeList).
     */
    private String sex;

    /**
     * yyyy-MM-dd.
     */
    private String birth;

    private String cityid;

    private String cityname;

    /**
     * A primitive int, so a count the reply leaves out reads as 0.
     */
    private int topicCount;

    /**
     * Values are typed by the parser, so check the type of expiresAt or renew_before_seconds
     * before casting; null when the reply has no mallSession.
     */
    public Map<String, Object> mallSession;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returned as stored, so a value other than "1" or "2" passes through unchecked.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    /**
     * Stores the text as given; the yyyy-MM-dd form is not checked here.
     */
    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }
}
