/*
 * Response wrapper holding one shopping-cart item in an inner data object that also extends
 * PagerData, so paging fields sit beside the item fields. Every item field is a String, including
 * the total, the price and the selected state, so no numeric or boolean conversion happens here.
 */
package com.quavovo.latin100.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopCarResponse extends BaseResponse implements Serializable {


    private static final long serialVersionUID = 6373433945675310461L;

    private ShopCarListData data;

    public ShopCarListData getData() {
        return data;
    }

    public void setData(ShopCarListData data) {
        this.data = data;
    }

    /**
     * Holds the fields of a single item rather than a collection. As an inner class, each instance
     * keeps a link to its enclosing response.
     */
    public class ShopCarListData extends PagerData implements Serializable{

        private String id;

        private String title;

        private String thumb;

        /**
         * Gson reads and writes this field under the JSON key total, while Java code uses totalX.
         * Renaming the field leaves the key unchanged, but editing the annotation changes it.
         */
        @SerializedName("total")
        private String totalX;

        private String selected;

        private String markprice;

        private String tag;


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

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTotalX() {
            return totalX;
        }

        public void setTotalX(String totalX) {
            this.totalX = totalX;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getMarkprice() {
            return markprice;
        }

        public void setMarkprice(String markprice) {
            this.markprice = markprice;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }


    }
}
