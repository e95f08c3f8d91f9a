/*
 * Holds the three envelope fields as plain getters and setters with no logic.
 */
package com.quavovo.latin100.bean;

/**
 * Envelope read by OkHttpHelper.getNew/postNew: {"success": true|false, "msg": "...", "data": ...}.
 * data stays whatever the parser made of it (object, array, string or number); the helper hands
 * its text on.
 */
public class SimpleDatabean {

    /**
     * A primitive boolean, so a reply without success reads as false.
     */
    private boolean success;

    private String msg;

    /**
     * Check its runtime type before casting; no conversion happens here.
     */
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
