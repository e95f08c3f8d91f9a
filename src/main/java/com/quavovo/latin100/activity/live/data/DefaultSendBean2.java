/*
 * Serializes a TcpPacket into a binary frame for the send queue. parse() hands the content to
 * encode(), which stamps the packet's version and mask. It then writes version, mask, an optional
 * sync sequence, the command byte, the body length and the body, in big-endian order.
 */
package com.quavovo.latin100.activity.live.data;

import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.zhangwuji.im.ImPacket;
import com.zhangwuji.im.TcpPacket;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DefaultSendBean2 implements ISendable {

    protected TcpPacket content ;//发送的数据正文

    @Override
    public final byte[] parse() {//给发送队列提供数据

        // Content must be set before this; a null packet throws NullPointerException at
        // tp.getBody().
        return encode(content).array();
    }

    public TcpPacket getContent() {
        return content;
    }

    public void setContent(TcpPacket content) {
        this.content = content;
    }
    /**
     * Changes the passed packet as it encodes, setting its version to 1 and its mask to the
     * computed value.
     */
    public static ByteBuffer encode(TcpPacket tp) {
        byte[] body = tp.getBody();
        int bodyLen = 0;
        if (body != null) {
            bodyLen = body.length;
        }
        boolean isHasSynSeq = false;
        if (tp.getSynSeq() > 0) {
            isHasSynSeq = true;
        }
        byte headerMask = 0;
        // The mask starts from 1 and passes through the ImPacket encoders. The encrypt, compress
        // and 4-byte-length flags are passed true; only the sync flag depends on the packet.
        headerMask = ImPacket.encodeEncrypt((byte) 1, true);
        headerMask = ImPacket.encodeCompress(headerMask, true);
        headerMask = ImPacket.encodeHasSynSeq(headerMask, isHasSynSeq);
        headerMask = ImPacket.encode4ByteLength(headerMask, true);
        byte headerCmd = 0;
        if (tp.getCommand() != null) {
            // The compound assignment narrows to byte, so only the low eight bits of the command
            // number are written.
            headerCmd |= tp.getCommand().getNumber();
        }
        tp.setVersion((byte) 1);
        tp.setMask(headerMask);
        int synSeqLen = isHasSynSeq ? 6 : 2;
        // Version plus length take 5 bytes, and mask plus command take 2; a positive sync sequence
        // adds 4. With a sync sequence, a 10-byte body gives 5 + 6 + 10 = 21 bytes.
        int allLen = (1 + 4) + synSeqLen + bodyLen;
        ByteBuffer buffer = ByteBuffer.allocate(allLen);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(tp.getVersion());
        buffer.put(tp.getMask());
        if (isHasSynSeq) {
            buffer.putInt(tp.getSynSeq());
        }
        buffer.put(headerCmd);
        buffer.putInt(bodyLen);
        if (body != null) {
            buffer.put(body);
        }
        return buffer;
    }
}
