/*
 * Serializable order record filled through setters, with every field a string. Nothing here turns
 * status into a label or parses price; callers compare status with the codes listed on that field.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One order of the member's order list (shopHome/orderList, entries of data.list).
 */
public class OrderDetailBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Order key as text, separate from ordersn.
     */
    private String id;

    /**
     * Order number, sent to the pay page.
     */
    private String ordersn;

    /**
     * "0" awaiting payment, "1" paid, "2" shipped (awaiting receipt), "3" received (to be rated).
     */
    private String status;

    /**
     * Amount to pay, as text.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
