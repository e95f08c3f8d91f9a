/*
 * Carries one page of topics as a single list with a getter and setter; the list is null when the
 * reply has no items key.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of topics from search/topic or topic/getlist (the reply's data).
 */
public class SearchTopicBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<TopicBean> items;

    public List<TopicBean> getItems() {
        return items;
    }

    public void setItems(List<TopicBean> items) {
        this.items = items;
    }
}
