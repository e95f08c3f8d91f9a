/*
 * Holds one page of album cards from the album list reply, one ItemsBean per card. Every count is
 * kept as the server's text rather than parsed, so a card with an empty or missing count still
 * loads, and any arithmetic is left to whoever displays it. The nested class is Serializable like
 * its holder, so a whole page can travel by Java serialization.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the album list (Photos/photosList): items are the album cards.
 */
public class AlbumBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no items, so a missing page and an empty list are different states
     * to check for.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One album card. The counts come from the server as text and may be empty.
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;

        private String photosName;

        /**
         * The cover picture in whatever form the server sends it; nothing here turns a file name
         * into an address.
         */
        private String photosCover;

        /**
         * How many times the album was viewed.
         */
        private String browse;

        /**
         * How many pictures the album holds.
         */
        private String pictureNum;

        /**
         * How many times the album was shared.
         */
        private String forwarding;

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

        public String getBrowse() {
            return browse;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }

        public String getPictureNum() {
            return pictureNum;
        }

        public void setPictureNum(String pictureNum) {
            this.pictureNum = pictureNum;
        }

        public String getForwarding() {
            return forwarding;
        }

        public void setForwarding(String forwarding) {
            this.forwarding = forwarding;
        }
    }
}
