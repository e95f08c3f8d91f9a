/*
 * Holds a chat-group member's nickname and avatar plus a nested extras object, each reached
 * through getters and setters.
 */
package com.quavovo.latin100.activity.model;

/**
 * One member of a live room's chat group, from {data:{users:[...]}} of the group API.
 */
public class OonlinUserModel {
    private String nick;
    private String avatar;
    private Extras extras;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Null when no extras were set, so check it before calling getVipFlag.
     */
    public Extras getExtras() {
        return extras;
    }

    public void setExtras(Extras extras) {
        this.extras = extras;
    }

    /**
     * The member's extras object, e.g. {"vipFlag":1}.
     */
    public static class Extras {
        /**
         * Zero when never set, since int fields default to zero.
         */
        private int vipFlag;

        public int getVipFlag() {
            return vipFlag;
        }

        public void setVipFlag(int vipFlag) {
            this.vipFlag = vipFlag;
        }
    }
}
