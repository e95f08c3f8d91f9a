/*
 * Holds one goods entry of a mall list, with every field as text. minprice is text, so comparing
 * or sorting prices needs parsing. thumb is already an address, unlike the picture file name in
 * HomeGoodsInfo.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One goods entry of a mall search or category list (ShopHome/searchList, the reply's "list"):
 * id, title, thumbnail address and lowest price (text, e.g. "12.50").
 */
public class GoodsDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String title;

    private String thumb;

    /**
     * Lowest price only; this entry does not carry the other prices.
     */
    private String minprice;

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

    public String getMinprice() {
        return minprice;
    }

    public void setMinprice(String minprice) {
        this.minprice = minprice;
    }
}
