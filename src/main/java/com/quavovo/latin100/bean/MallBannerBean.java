/*
 * Serializable banner holding a single picture field, thumb, set from the reply and returned
 * unchanged by getThumb.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One banner of the shop home (home/getAd): the picture shown.
 */
public class MallBannerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumb;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
