/*
 * Base of the data part of paged replies: each subclass adds its own items list, while the page
 * counters live here and are filled through setters. hasMore is the one rule derived from them.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * Paging fields of a list reply's data: {"currentpage", "nextpage", "pagesize", "total",
 * "totalpage", "items": [...]}. Each subclass declares its own items.
 */
public class PagerData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentpage;

    /**
     * Stored as sent; hasMore does not use it.
     */
    private int nextpage;

    private int pagesize;

    /**
     * Number of entries over all pages.
     */
    private int total;

    private int totalpage;

    public int getCurrentpage() {
        return currentpage;
    }

    public void setCurrentpage(int currentpage) {
        this.currentpage = currentpage;
    }

    public int getNextpage() {
        return nextpage;
    }

    public void setNextpage(int nextpage) {
        this.nextpage = nextpage;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    /**
     * True while a page after the current one exists.
     */
    public boolean hasMore() {
        // Example: currentpage 2 with totalpage 3 gives true, and 3 with 3 gives false. When both
        // counters are missing they stay 0, so the answer is false and paging stops.
        return currentpage < totalpage;
    }
}
