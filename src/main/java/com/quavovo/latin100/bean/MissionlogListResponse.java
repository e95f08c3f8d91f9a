/*
 * Reply wrapper: BaseResponse gives the status, and data carries one page whose counters come from
 * PagerData and whose log entries are in items.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of the member's mission log (mission/missionlog): the points earned per mission.
 */
public class MissionlogListResponse extends BaseResponse {

    private MissionlogListData data;

    public MissionlogListData getData() {
        return data;
    }

    public void setData(MissionlogListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class MissionlogListData extends PagerData {

        /**
         * Entries of this page only; null when the reply omits them.
         */
        private List<MissionlogBean> items;

        public List<MissionlogBean> getItems() {
            return items;
        }

        public void setItems(List<MissionlogBean> items) {
            this.items = items;
        }
    }
}
