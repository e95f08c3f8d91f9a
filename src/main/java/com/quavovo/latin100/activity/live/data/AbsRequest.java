/*
 * Frames a JSON request for the socket send queue. Subclasses supply a command number and a data
 * element, and parse() wraps them as {"cmd":…,"data":…} with a byte-length prefix.
 */
package com.quavovo.latin100.activity.live.data;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xuhao.android.libsocket.sdk.bean.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public abstract class AbsRequest implements ISendable {

    protected Context mContext;

    public AbsRequest(Context context) {
        mContext = context;
    }

    @Override
    public byte[] parse() {
        int cmd = getCmd();
        JsonObject send = new JsonObject();
        JsonElement dataBody = getDataBody();
        // A null data body sends nothing; an empty array is returned instead of a frame.
        if (null == dataBody) {
            return new byte[0];
        }
        try {
            send.addProperty("cmd", cmd);
            send.add("data", dataBody);

            // The prefix counts encoded bytes in the platform default charset, not characters: a
            // 20-byte body gives a 24-byte frame that begins 00 00 00 14.
            byte[] body = send.toString().getBytes(Charset.defaultCharset());
            ByteBuffer bb = ByteBuffer.allocate(4 + body.length);
            bb.order(ByteOrder.BIG_ENDIAN);
            bb.putInt(body.length);
            bb.put(body);
            return bb.array();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    protected abstract int getCmd();

    protected abstract JsonElement getDataBody();
}
