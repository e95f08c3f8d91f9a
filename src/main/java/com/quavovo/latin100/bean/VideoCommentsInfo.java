/*
 * Holds one comment row as six text fields with plain getters and setters and no logic,
 * Serializable so a row can be passed whole.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One comment in a video comment list: the commenting member (name, avatar file name), the
 * comment and its time, and the commented video (title, cover image).
 */
public class VideoCommentsInfo implements Serializable {

    /**
     * Pinned at 1 so a serialized copy reads back under this class.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Stored as the reply gives it; no method here turns it into an address.
     */
    private String avatar;

    private String content;

    /**
     * Creation time: "yyyy-MM-dd HH:mm:ss" or a timestamp in seconds or milliseconds.
     */
    private String ctime;

    /**
     * Title of the commented video.
     */
    private String title;

    /**
     * Cover image address of the commented video.
     */
    private String img;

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

    /**
     * Raw text in any of the three forms; callers must convert it before showing a relative time.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
