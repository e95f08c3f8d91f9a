/*
 * Carries the refreshed view, download and share counts of one picture. These use the same three
 * names as the count fields of AlbumDetailInfo.ItemsBean, which holds the counts for a picture
 * within a page.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * The current counts of one picture (Photos/getPicture): views, downloads and shares, as text.
 */
public class AlbumDetailDataInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number, so an empty value survives parsing; convert it before adding to it.
     */
    private String pictureBrowse;

    private String pictureDownload;

    private String pictureForwarding;

    public String getPictureBrowse() {
        return pictureBrowse;
    }

    public void setPictureBrowse(String pictureBrowse) {
        this.pictureBrowse = pictureBrowse;
    }

    public String getPictureDownload() {
        return pictureDownload;
    }

    public void setPictureDownload(String pictureDownload) {
        this.pictureDownload = pictureDownload;
    }

    public String getPictureForwarding() {
        return pictureForwarding;
    }

    public void setPictureForwarding(String pictureForwarding) {
        this.pictureForwarding = pictureForwarding;
    }
}
