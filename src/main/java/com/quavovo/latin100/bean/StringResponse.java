/*
 * Adds a string data field and a caller-set tag to BaseResponse's shared reply fields, with plain
 * getters and setters.
 */
package com.quavovo.latin100.bean;

/**
 * Reply whose data is one string (an upload token, an invite code, the id of a new item).
 * tag is not sent by the server: callers put the id their request was about on it.
 */
public class StringResponse extends BaseResponse {

    private String data;

    /**
     * Null until a caller sets it.
     */
    private String tag;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
