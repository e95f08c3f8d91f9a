/*
 * A single-field bean; chatMsg stays unparsed text here, and its readers turn it back into a
 * message themselves.
 */
package com.quavovo.latin100.activity.model;

/**
 * One stored chat entry of a replay, from live/msg/list. chatMsg is the JSON text of the
 * MessageModel that was saved with live/msg/add.
 */
public class HfMessageModel {
    private String chatMsg;

    public String getChatMsg() {
        return chatMsg;
    }

    public void setChatMsg(String chatMsg) {
        this.chatMsg = chatMsg;
    }
}
