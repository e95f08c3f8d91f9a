/*
 * Holds one follower entry. ctime stays text in its date form, so sorting or comparing follow
 * times needs parsing first. avatar is a file name, not an address.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One follower from shopHome/fanLog (an entry of the reply's "list"): name, avatar file name,
 * last words, follow time (ctime, "yyyy-MM-dd HH:mm:ss") and the follower's user id.
 */
public class FansInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The follower's own user id as text, not the id of the user being followed.
     */
    private String userid;

    private String name;

    private String avatar;

    private String content;

    /**
     * Text in the format named above; nothing here checks it.
     */
    private String ctime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
