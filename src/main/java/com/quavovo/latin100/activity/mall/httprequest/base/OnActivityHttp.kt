/*
 * Declares the activity-bound POST and GET entry points, each taking varargs arguments.
 */
package com.quavovo.latin100.activity.mall.httprequest.base

import android.app.Activity

abstract class OnActivityHttp {

    abstract fun postHttp(a: Activity, vararg objects: Any?)

    abstract fun getHttp(a: Activity, vararg objects: Any?)
}
