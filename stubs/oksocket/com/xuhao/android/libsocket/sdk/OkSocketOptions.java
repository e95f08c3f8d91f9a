// Stand-in for OkSocket 1.x: connection options (reconnect policy, read/write chunk sizes, connect
// timeout, header protocol) and their builder, as this app sets them.
package com.xuhao.android.libsocket.sdk;

import com.xuhao.android.libsocket.sdk.connection.AbsReconnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class OkSocketOptions {

    private AbsReconnectionManager reconnectionManager;
    private int writePackageBytes;
    private int readPackageBytes;
    private int connectTimeoutSecond;
    private IHeaderProtocol headerProtocol;

    private OkSocketOptions() {
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public int getWritePackageBytes() {
        return writePackageBytes;
    }

    public int getReadPackageBytes() {
        return readPackageBytes;
    }

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public IHeaderProtocol getHeaderProtocol() {
        return headerProtocol;
    }

    /** Header and body byte order given to the header protocol. */
    public ByteOrder getReadByteOrder() {
        // This stub always gives big-endian, while the OkSocket builder lets the read byte order
        // be set.
        return ByteOrder.BIG_ENDIAN;
    }

    public static class Builder {

        private final OkSocketOptions options = new OkSocketOptions();

        /** Defaults: no reconnect, 1024-byte chunks, 3 s connect timeout, a 4-byte big-endian length header. */
        public Builder() {
            // This stub starts with no reconnect, while the OkSocket defaults use its default
            // reconnect manager.
            options.reconnectionManager = new NoneReconnect();
            options.writePackageBytes = 1024;
            options.readPackageBytes = 1024;
            options.connectTimeoutSecond = 3;
            options.headerProtocol = new IHeaderProtocol() {
                @Override
                public int getHeaderLength() {
                    return 4;
                }

                @Override
                public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                    return ByteBuffer.wrap(header).order(byteOrder).getInt();
                }
            };
        }

        public Builder(OkSocketOptions from) {
            options.reconnectionManager = from.reconnectionManager;
            options.writePackageBytes = from.writePackageBytes;
            options.readPackageBytes = from.readPackageBytes;
            options.connectTimeoutSecond = from.connectTimeoutSecond;
            options.headerProtocol = from.headerProtocol;
        }

        public Builder setReconnectionManager(AbsReconnectionManager reconnectionManager) {
            options.reconnectionManager = reconnectionManager;
            return this;
        }

        public Builder setWritePackageBytes(int writePackageBytes) {
            options.writePackageBytes = writePackageBytes;
            return this;
        }

        public Builder setReadPackageBytes(int readPackageBytes) {
            options.readPackageBytes = readPackageBytes;
            return this;
        }

        public Builder setConnectTimeoutSecond(int connectTimeoutSecond) {
            options.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setHeaderProtocol(IHeaderProtocol headerProtocol) {
            options.headerProtocol = headerProtocol;
            return this;
        }

        public OkSocketOptions build() {
            OkSocketOptions built = new OkSocketOptions();
            built.reconnectionManager = options.reconnectionManager;
            built.writePackageBytes = options.writePackageBytes;
            built.readPackageBytes = options.readPackageBytes;
            built.connectTimeoutSecond = options.connectTimeoutSecond;
            built.headerProtocol = options.headerProtocol;
            return built;
        }
    }
}
