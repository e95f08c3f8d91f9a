/*
 * Reply wrapper: BaseResponse gives the status, and data holds one page of periods with
 * PagerData's counters.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of lesson periods from period/course_list or period/getlistv53.
 */
public class PeriodListResponse extends BaseResponse {

    private PeriodListData data;

    public PeriodListData getData() {
        return data;
    }

    public void setData(PeriodListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class PeriodListData extends PagerData {

        /**
         * Periods of this page only, in reply order; null when absent.
         */
        private List<PeriodBean> items;

        public List<PeriodBean> getItems() {
            return items;
        }

        public void setItems(List<PeriodBean> items) {
            this.items = items;
        }
    }
}
