// Stand-in for OkSocket 1.x: the connection manager behind OkSocket.open(). A real TCP client on
// java.net.Socket: it connects on a background thread, reads packets with the options' header
// protocol (header, then the body length it announces), writes ISendable.parse() bytes in order, and
// reports every event to the registered SocketActionAdapters on the main thread.
package com.xuhao.android.libsocket.sdk.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketConnectionManager implements IConnectionManager {

    private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    private static final String ACTION_DISCONNECTION = "action_disconnection";
    private static final String ACTION_READ_RESPONSE = "action_read_response";
    private static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private final ConnectionInfo info;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "OkSocket-writer");
        thread.setDaemon(true);
        return thread;
    });

    private volatile OkSocketOptions options = new OkSocketOptions.Builder().build();
    private volatile Socket socket;
    private volatile boolean connecting;
    private volatile boolean connected;

    public SocketConnectionManager(ConnectionInfo info) {
        this.info = info;
    }

    @Override
    public IConnectionManager option(OkSocketOptions options) {
        this.options = options;
        return this;
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        Thread thread = new Thread(this::connectAndRead, "OkSocket-" + info);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void disconnect() {
        Socket current;
        synchronized (this) {
            current = socket;
            socket = null;
            connected = false;
        }
        if (current != null) {
            closeQuietly(current);
        }
    }

    @Override
    public void send(final ISendable sendable) {
        writer.execute(() -> {
            Socket current = socket;
            if (current == null || !connected) {
                return;
            }
            try {
                byte[] bytes = sendable.parse();
                OutputStream out = current.getOutputStream();
                int chunk = Math.max(1, options.getWritePackageBytes());
                for (int offset = 0; offset < bytes.length; offset += chunk) {
                    out.write(bytes, offset, Math.min(chunk, bytes.length - offset));
                }
                out.flush();
                if (sendable instanceof IPulseSendable) {
                    post(adapter -> adapter.onPulseSend(context(), info, (IPulseSendable) sendable));
                } else {
                    post(adapter -> adapter.onSocketWriteResponse(context(), info, ACTION_WRITE_RESPONSE, sendable));
                }
            } catch (IOException e) {
                // A failed write breaks the connection; the reader then reports the disconnection.
                closeQuietly(current);
            }
        });
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        if (!receivers.contains(adapter)) {
            receivers.add(adapter);
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        receivers.remove(adapter);
    }

    private void connectAndRead() {
        OkSocketOptions opts = options;
        Socket current = new Socket();
        try {
            current.connect(new InetSocketAddress(info.getIp(), info.getPort()),
                    opts.getConnectTimeoutSecond() * 1000);
        } catch (IOException e) {
            closeQuietly(current);
            connecting = false;
            post(adapter -> adapter.onSocketConnectionFailed(context(), info, ACTION_CONNECTION_FAILED, e));
            return;
        }
        synchronized (this) {
            socket = current;
            connected = true;
            connecting = false;
        }
        post(adapter -> adapter.onSocketConnectionSuccess(context(), info, ACTION_CONNECTION_SUCCESS));

        Exception error = null;
        try {
            DataInputStream in = new DataInputStream(current.getInputStream());
            while (true) {
                IHeaderProtocol protocol = options.getHeaderProtocol();
                byte[] head = new byte[protocol.getHeaderLength()];
                in.readFully(head);
                int bodyLength = protocol.getBodyLength(head, options.getReadByteOrder());
                if (bodyLength < 0) {
                    throw new IOException("header announces a negative body length: " + bodyLength);
                }
                byte[] body = new byte[bodyLength];
                int chunk = Math.max(1, options.getReadPackageBytes());
                for (int offset = 0; offset < bodyLength; offset += chunk) {
                    in.readFully(body, offset, Math.min(chunk, bodyLength - offset));
                }
                final OriginalData data = new OriginalData(head, body);
                post(adapter -> adapter.onSocketReadResponse(context(), info, ACTION_READ_RESPONSE, data));
            }
        } catch (IOException e) {
            // A close by disconnect() ends the loop with no error to report.
            if (socket == current) {
                error = e;
            }
        }
        boolean closedByUser;
        synchronized (this) {
            // After disconnect() the fields may already belong to a newer connection.
            closedByUser = socket != current;
            if (!closedByUser) {
                socket = null;
                connected = false;
            }
        }
        closeQuietly(current);
        final Exception cause = closedByUser ? null : error;
        post(adapter -> adapter.onSocketDisconnection(context(), info, ACTION_DISCONNECTION, cause));
        AbsReconnectionManager reconnect = options.getReconnectionManager();
        if (cause != null && reconnect != null && reconnect.shouldReconnect(cause)) {
            connect();
        }
    }

    private interface Event {
        void deliver(SocketActionAdapter adapter);
    }

    private void post(final Event event) {
        mainHandler.post(() -> {
            for (SocketActionAdapter adapter : receivers) {
                event.deliver(adapter);
            }
        });
    }

    /** The application context, which this API passes to every callback. */
    private static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
