// Stand-in for OkSocket 1.x: one packet as read from the socket, its header bytes and body bytes.
package com.xuhao.android.libsocket.sdk.bean;

public class OriginalData {

    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
