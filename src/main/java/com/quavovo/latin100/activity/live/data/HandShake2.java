/*
 * Sends a caller-built TcpPacket through the inherited binary framing.
 */
package com.quavovo.latin100.activity.live.data;

import com.zhangwuji.im.TcpPacket;

public class HandShake2 extends DefaultSendBean2 {
    public HandShake2(TcpPacket tcpPacket) {
        content = tcpPacket;
    }
}
