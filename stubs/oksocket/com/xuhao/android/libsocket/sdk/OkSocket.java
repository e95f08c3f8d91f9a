// Stand-in for OkSocket 1.x: the entry point this app calls; it hands out a TCP connection manager
// built on java.net.Socket.
package com.xuhao.android.libsocket.sdk;

import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.SocketConnectionManager;

public class OkSocket {

    private OkSocket() {
    }

    /** A new, not yet connected manager for this address, with default options. */
    public static IConnectionManager open(ConnectionInfo info) {
        // This stub always makes a new manager, while OkSocket reuses one manager per connection
        // info.
        return new SocketConnectionManager(info);
    }
}
