/*
 * Binds MyLikeAndDownLoadActivity to the activity request base class. getHttp runs only the base
 * setup and sends no request.
 */
package com.quavovo.latin100.activity.mall.httprequest;

import android.app.Activity;

import com.quavovo.latin100.activity.MyLikeAndDownLoadActivity;
import com.quavovo.latin100.activity.mall.httprequest.base.OnBaseActivityHttp;

public class MyLikeAndDownloadHttp extends OnBaseActivityHttp< MyLikeAndDownLoadActivity > {

    @Override
    public void getHttp(Activity activity , Object... parameters) {
        super.getHttp(activity , parameters);

    }

}
