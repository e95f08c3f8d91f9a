/*
 * Models the cart reply as a total plus a list of lines, with every field kept as sent. The only
 * logic lives in ListBean: getTotleAdd and getTotleReduce parse the text quantity and return the
 * next value to send without changing total themselves, so the stored quantity only moves when
 * setTotal is called.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The member's cart (ShopHome/cartList): its goods and the total of the selected ones.
 */
public class ShopCarInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Total price of the selected goods.
     */
    private double money;

    /**
     * Null when the reply has no list key; each entry is one cart line.
     */
    private List<ListBean> list;

    /**
     * Read from the reply as given; nothing here recomputes it when a line's selection or quantity
     * changes.
     */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One line of the cart: the cart entry id, the goods shown, the quantity and the selection.
     */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        private String title;

        private String thumb;

        /**
         * Specification of the goods.
         */
        private String tag;

        /**
         * Unit price as text.
         */
        private String markprice;

        /**
         * Quantity as text.
         */
        private String total;

        /**
         * "1" when the line is selected for checkout.
         */
        private String selected;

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

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getMarkprice() {
            return markprice;
        }

        public void setMarkprice(String markprice) {
            this.markprice = markprice;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        /**
         * The quantity after one more, as sent to ShopHome/cartNum.
         */
        public String getTotleAdd() {
            // Parses total, so null, empty or non-numeric text throws NumberFormatException; "3"
            // gives "4", and total itself is left unchanged.
            return String.valueOf(Integer.parseInt(total) + 1);
        }

        /**
         * The quantity after one less, as sent to ShopHome/cartNum; never below 1 (removing a line
         * is a separate delete).
         */
        public String getTotleReduce() {
            // Example: "5" gives "4", while "1" gives "1" because max(1, 0) is 1, and "0" or a
            // negative quantity also gives "1"; parse failures throw as in getTotleAdd.
            return String.valueOf(Math.max(1, Integer.parseInt(total) - 1));
        }
    }
}
