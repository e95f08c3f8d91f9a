/*
 * Holds one home goods card with its name, price and picture, all as text.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One goods card of the home page list (goods): name, price as text (e.g. "12.5") and picture
 * file name (made into an address by ValueUtil.getQiNiuAddress).
 */
public class HomeGoodsInfo implements Serializable {

    /**
     * Fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Text, not a number, so a form like "12.5" is kept exactly as sent; parse it before
     * comparing.
     */
    private String money;

    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
