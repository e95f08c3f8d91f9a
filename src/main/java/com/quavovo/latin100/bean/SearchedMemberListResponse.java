/*
 * Wraps a search/member page: BaseResponse gives the shared reply fields, and data gives the
 * PagerData paging fields plus the member list, so a caller checks the envelope before reading
 * data.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of members found by search/member.
 */
public class SearchedMemberListResponse extends BaseResponse {

    private SearchedMemberListData data;

    public SearchedMemberListData getData() {
        return data;
    }

    public void setData(SearchedMemberListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class SearchedMemberListData extends PagerData {

        /**
         * Null when the reply has no items key.
         */
        private List<SearchedMemberBean> items;

        public List<SearchedMemberBean> getItems() {
            return items;
        }

        public void setItems(List<SearchedMemberBean> items) {
            this.items = items;
        }
    }
}
