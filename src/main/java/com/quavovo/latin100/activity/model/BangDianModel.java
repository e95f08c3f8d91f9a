/*
 * A plain bean of accessors with no parsing or checks; its strings stay null and vipFlag stays 0
 * until set.
 */
package com.quavovo.latin100.activity.model;

/**
 * One row of a live room's gift ranking, from live/record/list: who gave and how much in total.
 */
public class BangDianModel {
    /**
     * 1 when the giver is a member.
     */
    private int vipFlag;
    private String userName;
    private String userAvatar;
    /**
     * Total coins given in this room, as the server formats it (e.g. "12.00").
     */
    private String totalWmoney;

    public int getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(int vipFlag) {
        this.vipFlag = vipFlag;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    /**
     * Returned as text, so anyone who sorts or sums the totals has to parse them first.
     */
    public String getTotalWmoney() {
        return totalWmoney;
    }

    public void setTotalWmoney(String totalWmoney) {
        this.totalWmoney = totalWmoney;
    }
}
