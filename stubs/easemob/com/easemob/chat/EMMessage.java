// Stand-in for the Easemob 2.x SDK chat message: type, direction, body and string/boolean
// attributes, held in memory.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps type, direction, body and a random UUID id in memory; attributes share one map, so each
 * getter sees only values of its own type and otherwise throws or returns the default.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public Direct direct;

    private final String msgId = UUID.randomUUID().toString();
    private final Type type;
    private final MessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();

    public EMMessage(Type type, Direct direct, MessageBody body) {
        this.type = type;
        this.direct = direct;
        this.body = body;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (!(value instanceof String)) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return (String) value;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }

    public boolean getBooleanAttribute(String name) throws EaseMobException {
        Object value = attributes.get(name);
        if (!(value instanceof Boolean)) {
            throw new EaseMobException("attribute " + name + " not found");
        }
        return (Boolean) value;
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }
}
