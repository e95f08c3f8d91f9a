/*
 * Heartbeat packet for the socket library. The constructor builds the JSON {"cmd":14} once, and
 * parse() frames it like the string beans: a four-byte big-endian byte count, then the body.
 */
package com.quavovo.latin100.activity.live.data;

import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class PulseBean implements IPulseSendable {
    private String content = "";
    public PulseBean() {
        JSONObject pulseJson = new JSONObject();
        try {
            pulseJson.put("cmd", 14);
            content = pulseJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public byte[] parse() {//在这里返回心跳包数据
        // Content is set only in the constructor, so every call produces the same bytes.
        byte[] body = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(body.length);
        bb.put(body);
        return bb.array();
    }
}
