/*
 * Holds one page of an album's pictures, one ItemsBean per picture, each with its image source,
 * album name, share page and counts. The three count fields have the same names as those in
 * AlbumDetailDataInfo, which holds one picture's fresh counts.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an album's pictures (Photos/photosInfo). The items are passed whole to the big
 * picture screen in a Bundle, so they are Serializable.
 */
public class AlbumDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply omits items. Because the list is handed on whole, every element type
     * inside it must stay Serializable, or writing it into the Bundle fails.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One picture of the album with its counts (as text) and its share page address.
     */
    public static class ItemsBean implements Serializable {

        /**
         * Fixed version id, so the nested class still reads back across field changes.
         */
        private static final long serialVersionUID = 1L;

        private String id;

        /**
         * File name on the media host, or a full URL.
         */
        private String pictureUrl;

        private String photosName;

        /**
         * The share page of this picture, kept apart from pictureUrl, which points to the image
         * itself.
         */
        private String webUrl;

        /**
         * Counts are text, like the album card counts, and may be empty.
         */
        private String pictureBrowse;

        private String pictureDownload;

        private String pictureForwarding;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }

        public String getPhotosName() {
            return photosName;
        }

        public void setPhotosName(String photosName) {
            this.photosName = photosName;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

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
}
