/*
 * Supplies module number 5001 and a fixed parameter set to the AbsRegisterRq base. The set holds
 * longitude, latitude and group id, all as strings; the base receives the context and the send
 * flag.
 */
package com.quavovo.latin100.activity.live.data;

import android.content.Context;

import com.google.gson.JsonObject;

public class NearCarRegisterRq extends AbsRegisterRq {
    public NearCarRegisterRq(Context context, boolean isSend) {
        super(context, isSend);
    }

    @Override
    public int getModule() {
        return 5001;
    }

    @Override
    public JsonObject getParams() {
        JsonObject params = new JsonObject();
        params.addProperty("lon", "116.368816");
        params.addProperty("lat", "39.918834");
        params.addProperty("groupId", "34");
        return params;
    }
}
