/*
 * Holds the outcome of toggling a period favourite: a code, the period id, the resulting state and
 * the new count.
 */
package com.quavovo.latin100.bean;

/**
 * Reply of period/fav: the period, whether it is still a favourite afterwards and its new
 * favourite count. PeriodManager also builds one itself for the predicted state, with code 1.
 */
public class FavResponse extends BaseResponse {

    /**
     * The predicted reply that is built locally sets this to 1.
     */
    private int code;

    private String periodid;

    /**
     * Falls back to 0 when the reply lacks it, just as stillFav falls back to false, and that
     * reads as not favourited.
     */
    private int favCnt;

    private boolean stillFav;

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

    public int getFavCnt() {
        return favCnt;
    }

    public void setFavCnt(int favCnt) {
        this.favCnt = favCnt;
    }

    public boolean isStillFav() {
        return stillFav;
    }

    public void setStillFav(boolean stillFav) {
        this.stillFav = stillFav;
    }
}
