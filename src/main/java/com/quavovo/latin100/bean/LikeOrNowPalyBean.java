/*
 * Serializable holder for a page of videos, filled through its setters from the reply. Which reply
 * loaded it decides whether list or items carries the entries. Readers must pick the matching
 * getter and allow the other list to be null, since unset fields keep that default.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of liked or recently played videos. Media/myList fills list; user/myvideolist (a
 * member's home page) fills items. Both hold the same entries.
 */
public class LikeOrNowPalyBean implements Serializable {

    /**
     * Fixed version number, so a serialized page stays readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private List<ListBean> list;

    private List<ListBean> items;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ListBean> getItems() {
        return items;
    }

    public void setItems(List<ListBean> items) {
        this.items = items;
    }

    /**
     * One video: its id opens the detail screen; img is the cover address.
     */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Video key kept as text and handed on unparsed.
         */
        private String id;

        private String title;

        private String img;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
