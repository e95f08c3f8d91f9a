/*
 * Serializable goods card whose fields are all strings, set through setters from the reply.
 * Nothing here parses the price or the flags. Callers compare isnew and ishot with "1" themselves
 * and treat any other value, null included, as unset.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One goods card of the shop home's hot list or of a category tab (home/getHotGoods,
 * home/getCategoryGoods). isnew and ishot are "1" when the flag is set.
 */
public class MallHotGoodsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Goods key as text.
     */
    private String id;

    private String title;

    private String thumb;

    /**
     * Price as the sent text, not a number; no currency sign or rounding is applied here.
     */
    private String marketprice;

    private String isnew;

    private String ishot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getIsnew() {
        return isnew;
    }

    public void setIsnew(String isnew) {
        this.isnew = isnew;
    }

    public String getIshot() {
        return ishot;
    }

    public void setIshot(String ishot) {
        this.ishot = ishot;
    }
}
