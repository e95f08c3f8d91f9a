/*
 * Gives the ad list reply its typed shape: the envelope flags come from BaseResponse and the
 * banners sit one level down in ADListData.items. A caller reads getData().getItems() after
 * isSuccess(), and either level stays null when the reply lacks it.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of home/getadlist: {"success", "message", "data": {"items": [ADBean...]}}.
 */
public class ADListResponse extends BaseResponse {

    private static final long serialVersionUID = 1L;

    private ADListData data;

    public ADListData getData() {
        return data;
    }

    public void setData(ADListData data) {
        this.data = data;
    }

    public static class ADListData implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<ADBean> items;

        public List<ADBean> getItems() {
            return items;
        }

        public void setItems(List<ADBean> items) {
            this.items = items;
        }
    }
}
