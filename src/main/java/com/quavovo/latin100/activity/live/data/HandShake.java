/*
 * Builds the handshake message once in the constructor, as JSON with cmd 54 and a greeting, framed
 * by the inherited parse().
 */
package com.quavovo.latin100.activity.live.data;

import org.json.JSONException;
import org.json.JSONObject;

public class HandShake extends DefaultSendBean {
    public HandShake() {
        JSONObject send = new JSONObject();
        try {
            send.put("cmd", 54);
            send.put("handshake", "Hello I'm a OkSocket demo");
            content = send.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
