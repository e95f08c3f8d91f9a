/*
 * Serializable two-level category tree: each top-level entry carries a name and a list of SonBean
 * children, both filled through setters. Only the children have ids and pictures, so opening a
 * category list starts from a SonBean. son stays null when the reply leaves it out.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One top-level goods category of the mall (home/getCategoryInfo) with its sub-categories in
 * "son".
 */
public class MallSortBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    /**
     * Children in reply order. The setter stores the given list reference and the getter returns
     * that same list, with no sorting or copying.
     */
    private List<SonBean> son;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SonBean> getSon() {
        return son;
    }

    public void setSon(List<SonBean> son) {
        this.son = son;
    }

    /**
     * A sub-category: id (passed on to MallSortListActivity as the "id" extra), name and picture
     * address.
     */
    public static class SonBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Kept as a string, so it goes into the extra as text.
         */
        private String id;

        private String name;

        private String thumb;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }
    }
}
