/*
 * Praise-toggle reply: BaseResponse is extended with a code field, the key of the item concerned,
 * the new count and whether the praise remains.
 */
package com.quavovo.latin100.bean;

/**
 * Reply of a praise toggle (period/praise, topic/praise): the item it was about, whether it is
 * still praised afterwards and its new praise count. PeriodManager also builds one itself for the
 * predicted state, with code 1.
 */
public class PraiseResponse extends BaseResponse {

    private int code;

    /**
     * periodid and topicid are separate fields, so a caller reads the one that matches the call it
     * made; the other stays null unless set.
     */
    private String periodid;

    private String topicid;

    private int praiseCnt;

    /**
     * Primitive boolean, so a reply that omits it reads false, the same as no longer praised.
     */
    private boolean stillPraise;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPeriodid() {
        return periodid;
    }

    public void setPeriodid(String periodid) {
        this.periodid = periodid;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public int getPraiseCnt() {
        return praiseCnt;
    }

    public void setPraiseCnt(int praiseCnt) {
        this.praiseCnt = praiseCnt;
    }

    public boolean isStillPraise() {
        return stillPraise;
    }

    public void setStillPraise(boolean stillPraise) {
        this.stillPraise = stillPraise;
    }
}
