/*
 * Registers the app's WeChat ID with the WeChat SDK each time this receiver gets a broadcast,
 * using the ID held in WeChatConstans.
 */
package com.quavovo.latin100.activity.common.wepay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//将该app注册到微信
		WXAPIFactory.createWXAPI(context, null).registerApp(WeChatConstans.APP_ID);
	}
}
