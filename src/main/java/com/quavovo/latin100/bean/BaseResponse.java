/*
 * Holds the success flag and message shared by every typed reply; subclasses add only their data
 * field.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * Envelope of the replies that OkHttpHelper.get/post parse whole:
 * {"success": true|false, "message": "...", "data": ...}. Each subclass declares its own typed data
 * field. CompleteCallback builds an empty instance on a network failure and puts the error text in
 * message, so the public no-arg constructor must stay.
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so it is false until set, and an instance built without a reply, like the failure
     * one, reads as unsuccessful.
     */
    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
