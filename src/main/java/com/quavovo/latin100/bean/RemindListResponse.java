/*
 * Wraps a paged list of RemindBean entries in a response that also carries the BaseResponse
 * fields. The items live in an inner data object that extends PagerData.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 传输动作提醒信息类
 */
public class RemindListResponse extends BaseResponse implements Serializable {

    private static final long serialVersionUID = -3100299924567238696L;
    private RemindListData data;
  
    public RemindListData getData() {
        return data;
    }

    public void setData(RemindListData data) {
        this.data = data;
    }
    /**
     * This is an inner class, not a static one, so each instance holds a reference to its
     * enclosing response.
     */
    public class RemindListData extends PagerData implements Serializable{

        private static final long serialVersionUID = 2992714119670787789L;
        
        private List<RemindBean> items ;

		public List<RemindBean> getItems() {
			return items;
		}

		public void setItems(List<RemindBean> items) {
			this.items = items;
		}
        
    }
}
