// Stand-in for OkSocket 1.x: a sendable heartbeat; its writes are reported through onPulseSend.
package com.xuhao.android.libsocket.sdk.bean;

public interface IPulseSendable extends ISendable {
}
