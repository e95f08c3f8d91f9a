/*
 * Holds the WeChat application ID that AppRegister passes to the SDK.
 */
package com.quavovo.latin100.activity.common.wepay;

public class WeChatConstans {

	/** 微信APP_ID */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
