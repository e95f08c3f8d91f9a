// Stand-in for the J-IM chat body: the JSON body of a chat frame
// ({from, to, msgType, chatType, group_id, content, extras}), written with fastjson.
package com.zhangwuji.im.packets;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ChatBody {

    private String from;
    private String to;
    private int msgType;
    private int chatType;
    private String group_id;
    private String content;
    private Map<String, ?> extras;

    public String getFrom() {
        return from;
    }

    public ChatBody setFrom(String from) {
        this.from = from;
        return this;
    }

    public String getTo() {
        return to;
    }

    public ChatBody setTo(String to) {
        this.to = to;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public ChatBody setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    public int getChatType() {
        return chatType;
    }

    public ChatBody setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public String getGroup_id() {
        return group_id;
    }

    public ChatBody setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ChatBody setContent(String content) {
        this.content = content;
        return this;
    }

    public Map<String, ?> getExtras() {
        return extras;
    }

    public ChatBody setExtras(Map<String, ?> extras) {
        this.extras = extras;
        return this;
    }

    /** The UTF-8 bytes of this body's JSON. */
    public byte[] toByte() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }
}
