/*
 * Play-list record with an id, a display name, a cover file name and a song count, all filled
 * through setters.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One play list (song sheet) of the user; passed to the edit screen in a Bundle, hence Serializable.
 */
public class MusicPlayListInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Play-list key as text.
     */
    private String id;

    private String name;

    /**
     * Cover file name on the media host.
     */
    private String avatar;

    /**
     * Number of songs in the list.
     */
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * num is a primitive int, so a list sent without a count reads 0 songs.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
