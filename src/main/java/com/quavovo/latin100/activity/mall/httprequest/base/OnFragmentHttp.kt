/*
 * Declares fragment-bound POST and GET entry points, each taking varargs arguments.
 */
package com.quavovo.latin100.activity.mall.httprequest.base

import androidx.fragment.app.Fragment

abstract class OnFragmentHttp {

    abstract fun postHttp(f: Fragment, vararg objects: Any?)

    abstract fun getHttp(f: Fragment, vararg objects: Any?)
}
