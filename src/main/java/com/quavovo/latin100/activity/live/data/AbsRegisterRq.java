/*
 * Subclasses supply only the module number and the params object. This class fixes the command for
 * every module and assembles the body in getDataBody.
 */
package com.quavovo.latin100.activity.live.data;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A request that registers (isSend true) or unregisters (false) this client for the pushes of one
 * module. The body is {"module": m, "isSend": b, "params": {...}} framed by AbsRequest.
 */
public abstract class AbsRegisterRq extends AbsRequest {
    // No register command number is known from the code; this one is kept apart from the
    // handshake (54) and heartbeat (14) commands of the siblings.
    private static final int CMD_REGISTER = 50;

    /**
     * Fixed at construction, so one instance always sends the same direction.
     */
    private final boolean mIsSend;

    public AbsRegisterRq(Context context, boolean isSend) {
        super(context);
        mIsSend = isSend;
    }

    public abstract int getModule();

    public abstract JsonObject getParams();

    @Override
    protected int getCmd() {
        return CMD_REGISTER;
    }

    @Override
    protected JsonElement getDataBody() {
        // Built fresh on every call, e.g. {"module": 3, "isSend": false, "params": {}} to
        // unregister module 3 with no params.
        JsonObject body = new JsonObject();
        body.addProperty("module", getModule());
        body.addProperty("isSend", mIsSend);
        body.add("params", getParams());
        return body;
    }
}
