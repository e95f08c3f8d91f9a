/*
 * Keeps one shared TCP link to the live-chat server through OkSocket and turns its packets into
 * EventBus events, with two HTTP helpers for group members and likes. userToLogin must run first:
 * it builds and opens the connection, stores the login body and starts a 5-second check loop that
 * reconnects whenever the link is down. When a connection succeeds, the adapter sends the stored
 * login packet. Each incoming packet is framed by the 7-byte header protocol and then dispatched
 * by the command byte in its header. close stops the check loop and detaches the adapter but keeps
 * the manager, so a later userToLogin reconnects it rather than building a new one.
 */
package com.quavovo.latin100.activity.live;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.IPulseSendable;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import com.xuhao.android.libsocket.sdk.connection.NoneReconnect;
import com.xuhao.android.libsocket.sdk.protocol.IHeaderProtocol;
import com.quavovo.latin100.activity.live.data.HandShake2;
import com.quavovo.latin100.activity.live.data.MessageModel;
import com.quavovo.latin100.activity.model.OonlinUserModel;
import com.quavovo.latin100.util.EventMassage;
import com.quavovo.latin100.util.FastJsonUtil;
import com.quavovo.latin100.util.log.XLog;
import com.alsabex.base.http.ApiClient;
import com.alsabex.base.http.ResultListener;
import com.zhangwuji.im.ImPacket;
import com.zhangwuji.im.TcpPacket;
import com.zhangwuji.im.packets.ChatBody;
import com.zhangwuji.im.packets.Command;
import com.zhangwuji.im.packets.LoginReqBody;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JimMessageManager {
    /**
     * 连接管理器
     */
    private IConnectionManager mManager;
    /**
     * 通道参数
     */
    private ConnectionInfo mInfo;
    /**
     * Socket配置信息
     */
    private OkSocketOptions mOkOptions;
    /**
     * Created eagerly when the class loads; getIntance returns this one object.
     */
    private static final JimMessageManager instance = new JimMessageManager();
    /** The live-chat server: the given address unless the setting latin100.jim.host names another. */
    private static final String JIM_HOST = System.getProperty("latin100.jim.host", "203.0.113.10");
    /**
     * Stored by userToLogin and read by the adapter on every successful connection, so each
     * reconnect logs in again with the same body.
     */
    private LoginReqBody loginBody;
    String log = "J-IM LOG：-------";

    private JimMessageManager() {
    }

    /**
     * Sends nothing if userToLogin has not yet built the manager or if the link is currently down;
     * the body is not queued for later.
     */
    public void sentMsg(ChatBody body) {
        if (mManager == null) {
            return;
        }
        if (mManager.isConnect()) {
            // The chat body's bytes are wrapped in a TcpPacket tagged with the chat-request
            // command, then passed to OkSocket through HandShake2.
            TcpPacket packet = new TcpPacket(Command.COMMAND_CHAT_REQ, body.toByte());
            mManager.send(new HandShake2(packet));
        }
    }

    /**
     * Calling this a second time reuses the existing manager and only reconnects it if it is down.
     */
    public void userToLogin(LoginReqBody loginBody) {
        if (mManager == null) {
            initData();
        } else {
            if (!mManager.isConnect()) {
                mManager.connect();
            }
        }
        this.loginBody = loginBody;
        mManager.registerReceiver(adapter);
        // Clears any pending check before scheduling a new one, so repeated logins keep a single
        // 5-second loop instead of stacking several.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    private void initData() {
        // Port 8866 is also used by getOnLin for the HTTP group query.
        mInfo = new ConnectionInfo(JIM_HOST, 8866);
        mOkOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new NoneReconnect()) //重连控制器
                .setWritePackageBytes(1024)                  //写包大小
                .setReadPackageBytes(1024)                   //读包大小
                .build();
        // Copies the options built above and then adds the timeout and header protocol, so the
        // final options hold all of these settings.
        OkSocketOptions.Builder builder = new OkSocketOptions.Builder(mOkOptions);

        builder.setConnectTimeoutSecond(100);
        //配置Header包头
        builder.setHeaderProtocol(new IHeaderProtocol() {
            @Override
            public int getHeaderLength() {
                //返回自定义的包头长度,框架会解析该长度的包头
                return 7;
            }

            // The method reads the header big-endian, because ByteBuffer.wrap defaults to that
            // order, and the byteOrder argument is not used. Example with no sync flag: offset
            // becomes 1, then 2, then 3, so the body length is the int in header bytes 3 to 6,
            // which ends exactly at the 7-byte header length.
            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                //按照头部携带的meta信息 返回一个固定的Body长度 或者-1(表示长度未知)
                ByteBuffer bb = ByteBuffer.wrap(header);
                int first = bb.get(0);
                // If the first byte is not 1, the method returns -1, which tells the framework the
                // body length is unknown.
                if (first != 1) {
                    return -1;
                }

                byte type = bb.get(1);
                // A type byte carrying the sync flag means a 4-byte sequence number sits before
                // the length, so the offset moves 4 further.
                boolean hasSyn = ImPacket.decodeHasSynSeq(type);

                int offset = 1;
                if (hasSyn) {
                    offset += 4;
                }
                offset += 1;
                offset += 1;
                int bodyLength = bb.getInt(offset);
                return bodyLength;
            }
        });
        //连接参数设置(IP,端口号)
        mManager = OkSocket.open(mInfo).option(builder.build());
        if (mManager == null) {
            XLog.e(log + "mManager==null");
            return;
        } else {
            if (!mManager.isConnect()) {
                mManager.connect();
                XLog.e(log + "mManager==开始连接");
            }
        }
    }

    // 每5秒检测一次连接状态, 断开则重连
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Schedules the next check before doing this one, so the loop keeps running until
            // removeCallbacksAndMessages is called in userToLogin or close.
            handler.sendEmptyMessageDelayed(0, 5000);
            xintiao++;
            if (mManager != null) {
                XLog.e("第" + xintiao + "次检测是连接状态" + mManager.isConnect());
                if (mManager != null && !mManager.isConnect()) {
                    mManager.connect();
                }
            } else {
                XLog.e(xintiao + "mManager==null,不执行检测操作!");
            }
        }
    };
    /**
     * Counts the checks run since the instance was created; it is used only in the log line.
     */
    int xintiao = 0;
    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            // No login is sent if userToLogin has not stored a body; the connection then stays
            // open but is not logged in.
            if (loginBody != null) {
                byte[] bodyBytes = loginBody.toByte();
                TcpPacket loginPacket = new TcpPacket(Command.COMMAND_LOGIN_REQ, bodyBytes);
                mManager.send(new HandShake2(loginPacket));

                XLog.e(log, "DisConnect");
            } else {
                XLog.e(log, "loginBody = null");
            }
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            if (e != null) {
                XLog.e(log, "异常断开:" + e.getMessage());
            } else {
                XLog.e(log, "正常断开");
            }
        }

        @Override
        public void onSocketConnectionFailed(Context context, ConnectionInfo info, String action, Exception e) {
            XLog.e(log, "连接失败:" + e.getMessage());
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            super.onSocketReadResponse(context, info, action, data);

            ByteBuffer byteBuffer = ByteBuffer.wrap(data.getHeadBytes());
            // The command is header byte 2, the same position the header protocol skips over when
            // no sync flag is set.
            byte cmd = byteBuffer.get(2);

            Command command = Command.valueOf(cmd);

            String message = new String(data.getBodyBytes(), Charset.forName("utf-8"));
            try {


                // For command 9, the "user" field is posted under the JIARUQUNZU tag 2000 ms
                // later, through a new Handler. Exceptions thrown while handling commands 9 and 10
                // are caught and dropped.
                if (cmd == 9) {
                    String user = FastJsonUtil.getString(message, "user");
                    EventMassage massage = new EventMassage();
                    massage.setMassage("JIARUQUNZU");
                    massage.setData(user);
                    final EventMassage finalMassage = massage;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(finalMassage);
                        }
                    }, 2000);
                }
                if (cmd == 10) {
                    EventMassage massage1 = new EventMassage();
                    massage1.setMassage("LIKAIZHIBOJ");
                    EventBus.getDefault().post(massage1);
                }
            } catch (Exception e) {

            }
            // For command 11, the "data" object is parsed as a MessageModel. A msgType of 10 or 11
            // becomes a KAISHIZHIBO or JIESHUZHIBO signal with no payload. Any other msgType is
            // posted as LIVEJIMMESSAGE carrying the model, and a null parse posts nothing.
            if (cmd == 11) {
                MessageModel object = FastJsonUtil.getObject(message, "data", MessageModel.class);
                if (object != null) {
                    if (object.getMsgType() == 10) {
                        EventMassage massage1 = new EventMassage();
                        massage1.setMassage("KAISHIZHIBO");
                        EventBus.getDefault().post(massage1);
                    } else if (object.getMsgType() == 11) {
                        EventMassage massage1 = new EventMassage();
                        massage1.setMassage("JIESHUZHIBO");
                        EventBus.getDefault().post(massage1);
                    } else {
                        EventMassage massage1 = new EventMassage();
                        massage1.setMassage("LIVEJIMMESSAGE");
                        massage1.setData(object);
                        EventBus.getDefault().post(massage1);
                    }
                }
            }
            XLog.e(log, "接收消息" + command.toString() + message);
        }

        @Override
        public void onSocketWriteResponse(Context context, ConnectionInfo info, String action, ISendable data) {
            super.onSocketWriteResponse(context, info, action, data);
            // Logs the outgoing packet bytes decoded as UTF-8.
            String msg = new String(data.parse(), Charset.forName("utf-8"));
            XLog.e(log, "onSocketWriteResponse".concat(msg));
        }

        @Override
        public void onPulseSend(Context context, ConnectionInfo info, IPulseSendable data) {
            super.onPulseSend(context, info, data);
            String msg = new String(data.parse(), Charset.forName("utf-8"));
            XLog.e(log, "onPulseSend".concat(msg));
        }
    };

    public static JimMessageManager getIntance() {
        return instance;
    }

    /**
     * Disconnects only if the link is up, but always detaches the adapter and cancels the check
     * loop, so it cannot reconnect on its own afterwards.
     */
    public void close() {
        if (mManager == null) {
            return;
        }
        if (mManager.isConnect()) {
            mManager.disconnect();
        }
        mManager.unRegisterReceiver(adapter);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取群成员
     */
    public void getOnLin(Context mcontext, int groupId, OnlinListener listener) {
        // Queries the same host as the socket, over HTTP, with the group id as a query parameter
        // and an empty token.
        String url = "http://" + JIM_HOST + ":8866/api/group?groupId=" + groupId;
        String token = "";
        HashMap<String, Object> map = new HashMap<>();
        List<OonlinUserModel> mList = new ArrayList<>();
        ApiClient.requestNetGetNoFormat(mcontext, url, token, map, new ResultListener() {
            @Override
            public void onSuccess(String data, String currentUrl) {
                String data2 = FastJsonUtil.getString(data, "data");
                // The users list sits inside the response's "data" object. If it is missing,
                // neither listener callback runs, so the caller gets no answer.
                List<OonlinUserModel> userModels = FastJsonUtil.getList(data2, "users", OonlinUserModel.class);
                if (userModels != null) {
                    mList.addAll(userModels);
                    listener.onLinList(mList);
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                listener.error();
            }
        });
    }

    /**
     * Posts the user and live ids as JSON. Success reports no response content, and failure only
     * calls error().
     */
    public void dianzan(Context mcontext, String currentUserId, String liveId, Datalistener datalistener) {
        String url = AppConfig.like;
        String token = "";
        HashMap<String, Object> map = new HashMap<>();
        map.put("currentUserId", currentUserId);
        map.put("liveId", liveId);
        ApiClient.requestNetJsonPost(mcontext, url, token, map, new ResultListener() {
            @Override
            public void onSuccess(String data, String currentUrl) {
                datalistener.success();
            }

            @Override
            public void onFailure(String errorMsg) {
                datalistener.error();
            }
        });
    }

    public interface OnlinListener {
        void onLinList(List<OonlinUserModel> data);

        void error();
    }

    public interface Datalistener {
        void success();

        void error();
    }
}
