/*
 * A mutable bean with plain accessors. Coins and price stay text, so any sum or comparison needs
 * parsing first.
 */
package com.quavovo.latin100.activity.model;

/**
 * One coin recharge package, from live/config/list with type 1: number coins for money yuan.
 * select is local state of the recharge panel and is not sent by the server.
 */
public class ChongZhiModel {
    /**
     * Package id, sent as giftId to live/record/recharge.
     */
    private int id;
    /**
     * Coins bought.
     */
    private String number;
    /**
     * Price in yuan.
     */
    private String money;
    private boolean select;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only this package changes; nothing here clears select on the others, so keeping one package
     * selected is up to the caller.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
