/*
 * Sends a plain string as a length-prefixed frame: four big-endian bytes giving the byte count,
 * then the string in the platform default charset.
 */
package com.quavovo.latin100.activity.live.data;

import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class DefaultSendBean implements ISendable {
    /**
     * Starts empty, so parse() on an untouched bean yields only a zero length prefix.
     */
    protected String content = "";//发送的数据正文

    /**
     * Final, so subclasses can change only content, never the framing.
     */
    @Override
    public final byte[] parse() {//给发送队列提供数据
        byte[] body = content.getBytes(Charset.defaultCharset());
        ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
        bb.order(ByteOrder.BIG_ENDIAN);
        bb.putInt(body.length);
        bb.put(body);
        return bb.array();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
