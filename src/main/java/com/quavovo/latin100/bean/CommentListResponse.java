/*
 * Gives a comment page its typed shape. The paging fields come from PagerData, and the comments
 * sit in data.items as CommentBean entries; data and items stay null when the reply lacks them.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of comments (topic, music, period or video), as loaded by CommentListService.
 */
public class CommentListResponse extends BaseResponse {

    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class CommentListData extends PagerData {

        private List<CommentBean> items;

        public List<CommentBean> getItems() {
            return items;
        }

        public void setItems(List<CommentBean> items) {
            this.items = items;
        }
    }
}
