// Stand-in for OkSocket 1.x: how a packet header is read: its fixed length, and the body length it
// announces (a negative length is a protocol error).
package com.xuhao.android.libsocket.sdk.protocol;

import java.nio.ByteOrder;

public interface IHeaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
