/*
 * Reply wrapper: status fields come from BaseResponse, and data holds one page whose paging
 * numbers come from PagerData and whose invitees are in items.
 */
package com.quavovo.latin100.bean;

import java.util.List;

/**
 * One page of the members the user invited, as loaded by MineInviterActivity (mission/inviterlist).
 */
public class MineInviterListResponse extends BaseResponse {

    private MineInviterListData data;

    public MineInviterListData getData() {
        return data;
    }

    public void setData(MineInviterListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class MineInviterListData extends PagerData {

        /**
         * Invitees of this page only, in reply order; null when the reply has no items.
         */
        private List<MineInviterBean> items;

        public List<MineInviterBean> getItems() {
            return items;
        }

        public void setItems(List<MineInviterBean> items) {
            this.items = items;
        }
    }
}
