/*
 * Adds a UserBean data field to BaseResponse's shared reply fields, with a plain getter and
 * setter.
 */
package com.quavovo.latin100.bean;

/**
 * Reply of the login and profile endpoints; data is the signed-in user.
 */
public class UserResponse extends BaseResponse {

    private UserBean data;

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
