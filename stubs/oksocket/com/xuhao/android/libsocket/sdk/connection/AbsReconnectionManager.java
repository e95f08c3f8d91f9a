// Stand-in for OkSocket 1.x: the reconnect policy of a connection. The only policy this app uses is
// NoneReconnect, so the connection manager never reconnects on its own.
package com.xuhao.android.libsocket.sdk.connection;

public abstract class AbsReconnectionManager {

    /** Whether the manager should connect again after the connection was lost with this error. */
    public abstract boolean shouldReconnect(Exception e);
}
