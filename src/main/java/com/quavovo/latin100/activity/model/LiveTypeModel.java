/*
 * Plain holder that pairs a category's numeric id with its display name, read and written only
 * through getters and setters.
 */
package com.quavovo.latin100.activity.model;

/**
 * A live category, from live/category/list; one tab of the live list.
 */
public class LiveTypeModel {
    private int id;
    private String categoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
