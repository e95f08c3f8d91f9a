/*
 * Immutable pair of a category label and a drawable resource id, both set once by the constructor
 * and only read back through the two getters.
 */
package com.quavovo.latin100.bean;

/**
 * One entry of the home page's category row: its label and the drawable id shown above it.
 */
public class HomeSortInfo {

    private final String sortname;

    private final int sorticon;

    public HomeSortInfo(String sortname, int sorticon) {
        this.sortname = sortname;
        this.sorticon = sorticon;
    }

    public String getSortname() {
        return sortname;
    }

    public int getSorticon() {
        return sorticon;
    }
}
