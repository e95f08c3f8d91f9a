/*
 * Holds one album card of the home page row. It carries the same id, name, cover and picture count
 * as AlbumBean.ItemsBean, but not the view and share counts.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * An album card in the home page album row (Photos/photosList with first=1).
 */
public class AlbumInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String photosName;

    /**
     * Cover as sent by the server; nothing here turns a file name into an address.
     */
    private String photosCover;

    /**
     * How many pictures the album holds.
     */
    private String pictureNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhotosName() {
        return photosName;
    }

    public void setPhotosName(String photosName) {
        this.photosName = photosName;
    }

    public String getPhotosCover() {
        return photosCover;
    }

    public void setPhotosCover(String photosCover) {
        this.photosCover = photosCover;
    }

    public String getPictureNum() {
        return pictureNum;
    }

    public void setPictureNum(String pictureNum) {
        this.pictureNum = pictureNum;
    }
}
