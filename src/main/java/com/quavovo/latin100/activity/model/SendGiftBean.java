/*
 * Carries one incoming gift's sender, gift and display details. Everything is fixed by the
 * constructor except the running count, which is the only field with a setter. clone gives a
 * banner its own copy whose count can change while the source bean keeps its values.
 */
package com.quavovo.latin100.activity.model;

/**
 * One gift banner entry of a live room, built from an incoming gift chat message (msgType 6).
 * Banners of the same user and gift are merged: theSendGiftSize is how many this message sends,
 * theGiftCount the running total the banner shows.
 */
public class SendGiftBean implements Cloneable {
    private int theUserId;
    private int theGiftId;
    private String userName;
    /**
     * The banner text, e.g. "送出了一颗心心".
     */
    private String giftName;
    private String avater;
    private String giftImg;
    /**
     * How long the banner stays, in milliseconds.
     */
    private long theGiftStay;
    /**
     * Starts at 1 and has no setter, so every bean built here reports one gift per message.
     */
    private int theSendGiftSize = 1;
    /**
     * Starts at 0, and no code in this class adds theSendGiftSize to it, so the banner logic must
     * set the total itself.
     */
    private int theGiftCount;

    public SendGiftBean(int theUserId, int theGiftId, String userName, String giftName, String avater,
                        String giftImg, long theGiftStay) {
        this.theUserId = theUserId;
        this.theGiftId = theGiftId;
        this.userName = userName;
        this.giftName = giftName;
        this.avater = avater;
        this.giftImg = giftImg;
        this.theGiftStay = theGiftStay;
    }

    public int getTheUserId() {
        return theUserId;
    }

    public int getTheGiftId() {
        return theGiftId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getAvater() {
        return avater;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public int getTheSendGiftSize() {
        return theSendGiftSize;
    }

    public int getTheGiftCount() {
        return theGiftCount;
    }

    public void setTheGiftCount(int theGiftCount) {
        this.theGiftCount = theGiftCount;
    }

    /**
     * A field-by-field copy, so a banner's running count does not change the incoming bean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, which is enough here because the fields are ints,
        // a long and immutable Strings.
        return super.clone();
    }
}
