/*
 * Serializable bean that holds a server reply's numeric code, state flag, two separate message
 * fields and an untyped data payload, accessed through plain getters and setters.
 */
package com.alsabex.base.http;

import java.io.Serializable;

public class ServerData implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;
    private String message;
    private int Code;
    private boolean State;
    private String Msg;
    /**
     * Declared as Object, so callers must cast or convert the payload themselves.
     */
    private Object Data;

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public int getCode() {
        return Code;
    }
    public void setCode(int code) {
        Code = code;
    }

    public boolean isState() {
        return State;
    }
    public void setState(boolean state) {
        State = state;
    }
    public String getMsg() {
        return Msg;
    }
    public void setMsg(String msg) {
        Msg = msg;
    }
    public Object getData() {
        return Data;
    }
    public void setData(Object data) {
        Data = data;
    }

}
