/*
 * Turns push-notification JSON into bean objects. Each method passes the text and the target class
 * to JsonUtil.getObject, so a parse failure yields null rather than an exception.
 */
package com.quavovo.latin100.tools;

import com.quavovo.latin100.bean.BasePushResult;
import com.quavovo.latin100.bean.FansPushBean;
import com.quavovo.latin100.bean.RemindPushBean;

/**
 *分析服务器传递来的json
 */
public class JsonParser {
	/****************************推送相关***********************************/
    public static RemindPushBean getRemindPushBean(String json){
        return JsonUtil.getObject(json,RemindPushBean.class);
    }

    public static BasePushResult getBasePushResult(String json){
        return JsonUtil.getObject(json,BasePushResult.class);
    }

	public static FansPushBean getFansPushBean(String json){
		return JsonUtil.getObject(json,FansPushBean.class);
	}

}
