/*
 * Response wrapper whose payload is a single TopicBean, next to the BaseResponse fields.
 */
package com.quavovo.latin100.bean;

/**
 * 主题详情bean类
 */
public class TopicDetailResponse extends BaseResponse {
    
    private TopicBean data;

	public TopicBean getData() {
		return data;
	}

	public void setData(TopicBean data) {
		this.data = data;
	}
    
    
}
