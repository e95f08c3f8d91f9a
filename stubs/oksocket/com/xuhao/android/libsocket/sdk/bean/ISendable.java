// Stand-in for OkSocket 1.x: something that can be sent; parse() gives the exact bytes to write.
package com.xuhao.android.libsocket.sdk.bean;

public interface ISendable {
    byte[] parse();
}
