/*
 * Serializable broadcast record whose every field is text, filled through setters from the reply.
 * Its only logic is getTypeString, which turns a missing type into an empty string so callers can
 * compare it with "1", "2" or "3" directly. getType still returns null in that case.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One live broadcast of shopHome/live_list and shopHome/liveDetail. type is "1" live now, "2"
 * finished with a recording (live_url), "3" not started yet; path_push is the stream the owner
 * (uid) publishes to, path_pull the one viewers play, room_id the chat room.
 */
public class LiveBroadcastInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Broadcast key, distinct from room_id, which names the chat room.
     */
    private String id;
    private String uid;
    private String room_id;
    private String title;
    private String img;
    private String intro;
    private String intro_img;
    private String type;
    private String path_push;
    private String path_pull;
    /**
     * Recording address. Nothing in this class checks that it is set when type is "2".
     */
    private String live_url;
    /**
     * Praise count as text; a caller doing arithmetic must parse it and allow for null.
     */
    private String praise_num;
    /**
     * Creation time as sent, unparsed.
     */
    private String ctime;

    /**
     * The type, "" when the server sent none, so it can be compared without a null check.
     */
    public String getTypeString() {
        // Example: type null gives "", which equals none of "1", "2" or "3", so a type comparison
        // matches no case. Type "2" is returned unchanged.
        return type == null ? "" : type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro_img() {
        return intro_img;
    }

    public void setIntro_img(String intro_img) {
        this.intro_img = intro_img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath_push() {
        return path_push;
    }

    public void setPath_push(String path_push) {
        this.path_push = path_push;
    }

    public String getPath_pull() {
        return path_pull;
    }

    public void setPath_pull(String path_pull) {
        this.path_pull = path_pull;
    }

    public String getLive_url() {
        return live_url;
    }

    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }
}
