// Stand-in for OkSocket 1.x: the reconnect policy that never reconnects.
package com.xuhao.android.libsocket.sdk.connection;

public class NoneReconnect extends AbsReconnectionManager {

    @Override
    public boolean shouldReconnect(Exception e) {
        return false;
    }
}
