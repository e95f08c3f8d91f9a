/*
 * Carries a pushed reminder: its id and a numeric type, which the constants give as comment,
 * praise or @ mention.
 */
package com.quavovo.latin100.bean;

public class RemindPushBean  extends BasePushResult {
   
	public RemindPushBean() {
		super();
	}

	/**
	 * 提醒类型：评论
	 */
	public static final int REMIND_TYPE_COMMENT = 1;
	/**
	 * 提醒类型：点赞
	 */
	public static final int REMIND_TYPE_PRAISE= 2;
	/**
	 * 提醒类型：@标签
	 */
	public static final int REMIND_TYPE_AT = 3;
    
    private static final long serialVersionUID = 3647038575171873252L;
    private String remindId;
    /**
     * 提醒类型：1、评论 2、赞 3、@
     */
    private int remindType; 
	public String getRemindId() {
		return remindId;
	}
	public void setRemindId(String remindId) {
		this.remindId = remindId;
	}
	public int getRemindType() {
		return remindType;
	}
	/**
	 * Stores any int without checking it against the three REMIND_TYPE constants. If never set,
	 * the type reads 0, which matches none of them.
	 */
	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}

}
