/*
 * Plain data holder for a gift: server fields plus one panel flag, all exposed through getters and
 * setters with no logic.
 */
package com.quavovo.latin100.activity.model;

/**
 * One gift that can be sent in a live room, from live/config/list with type 2.
 * select is local state of the gift panel and is not sent by the server.
 */
public class LiwuModel {
    /**
     * Gift id, sent as giftId to live/record/reward.
     */
    private int id;
    private String name;
    private String imgUrl;
    /**
     * Price in coins.
     */
    private String money;
    /**
     * Every new instance starts false, so no gift is selected until the panel sets it.
     */
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * The price stays text, so callers convert it before comparing or summing.
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
