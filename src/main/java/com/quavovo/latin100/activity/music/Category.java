/*
 * Groups a section title with an item list that the download adapter walks to lay out its rows.
 */
package com.quavovo.latin100.activity.music;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled section of the download list (DownloadMusicAdapter) and its items.
 */
public class Category {

    private String categoryName;
    /**
     * Starts empty, and the setter swaps null for an empty list, so getCategoryItem never returns
     * null.
     */
    private List<Object> categoryItem = new ArrayList<>();

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Object> getCategoryItem() {
        return categoryItem;
    }

    /**
     * null stands for no items.
     */
    @SuppressWarnings("unchecked")
    public void setCategoryItem(List<?> categoryItem) {
        // The given list is stored rather than copied, so the caller's later changes show up here.
        this.categoryItem = categoryItem == null ? new ArrayList<>() : (List<Object>) categoryItem;
    }
}
