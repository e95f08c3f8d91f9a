// Stand-in for the J-IM login body: the JSON body of a login frame
// ({userId, password, nick, groupId, avatar, extras}), written with fastjson.
package com.zhangwuji.im.packets;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class LoginReqBody {

    private final String userId;
    private final String password;
    private final String nick;
    private final String groupId;
    private final String avatar;
    private final HashMap<String, Object> extras;

    public LoginReqBody(String userId, String password, String nick, String groupId, String avatar,
                        HashMap<String, Object> extras) {
        this.userId = userId;
        this.password = password;
        this.nick = nick;
        this.groupId = groupId;
        this.avatar = avatar;
        this.extras = extras;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }

    public String getNick() {
        return nick;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getAvatar() {
        return avatar;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    /** The UTF-8 bytes of this body's JSON. */
    public byte[] toByte() {
        return JSON.toJSONString(this).getBytes(StandardCharsets.UTF_8);
    }
}
