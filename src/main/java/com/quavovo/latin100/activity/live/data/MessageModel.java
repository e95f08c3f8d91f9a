/*
 * Holds one chat message as plain fields with getters and setters, with no checks or conversion. A
 * new instance has null strings and 0 numbers, so a msgType that was never set reads as text.
 */
package com.quavovo.latin100.activity.live.data;

/**
 * One live-chat message, as delivered in the "data" of an incoming chat packet, stored in a replay's
 * chatMsg, or built locally for join notices.
 * msgType: 0 text, 6 gift (content is gift JSON), 7 like total (content is the number), 8 share,
 * 10 live started, 11 live ended, 15 local "joined" notice.
 */
public class MessageModel {
    /**
     * Sender's display name.
     */
    private String from;
    /**
     * A value outside the listed ones passes through unchanged, because nothing here rejects it.
     */
    private int msgType;
    private int chatType;
    private String groupId;
    private String content;
    /**
     * JSON text, e.g. {"vip":"1"}.
     */
    private String extras;

    public MessageModel() {
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Stored as text whatever msgType says, e.g. a like total of 12 is kept as "12".
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
