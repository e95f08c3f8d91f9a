/*
 * Wraps a topic page: BaseResponse gives the shared reply fields and data gives the PagerData
 * paging fields plus the topic list, so one type serves every listed endpoint.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of topics (topic/getlist, topic/getpraiselist, topic/getmycommentedlist,
 * topic/firstShow, search/topic).
 */
public class TopicListResponse extends BaseResponse {

    private TopicListData data;

    public TopicListData getData() {
        return data;
    }

    public void setData(TopicListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class TopicListData extends PagerData {

        /**
         * Null when the reply has no items key.
         */
        private List<TopicBean> items;

        public List<TopicBean> getItems() {
            return items;
        }

        public void setItems(List<TopicBean> items) {
            this.items = items;
        }
    }
}
