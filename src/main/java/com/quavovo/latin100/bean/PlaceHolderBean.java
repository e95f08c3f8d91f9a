/*
 * Serializable placeholder picture record holding only thumb, set from the reply and returned
 * unchanged.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One placeholder figure of the shop home (home/getBanner): the picture shown above the goods
 * tabs.
 */
public class PlaceHolderBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
