/*
 * Holds the home page's topic list; ItemsBean adds nothing to TopicBean but its own
 * serialVersionUID, so everything it carries and computes comes from TopicBean.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The topics shown on the home page (topic/firstShow). An item opens the topic detail after a
 * JSON round trip into TopicBean, so its field names match TopicBean's.
 */
public class TopicBeanInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * A home page topic: the fields of TopicBean, into which it makes its JSON round trip when it
     * opens the topic detail.
     */
    public static class ItemsBean extends TopicBean {

        /**
         * Pinned at 1 so a serialized ItemsBean reads back under this class.
         */
        private static final long serialVersionUID = 1L;
    }
}
