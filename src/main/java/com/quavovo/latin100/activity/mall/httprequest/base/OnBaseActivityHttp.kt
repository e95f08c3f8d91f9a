/*
 * Keeps the activity passed to postHttp or getHttp, then calls the initListener hook, and offers
 * finish, startActivity and toast helpers that forward to whichever of two BaseActivity kinds that
 * activity is. Subclasses must call a request method before using any helper.
 */
package com.quavovo.latin100.activity.mall.httprequest.base

import android.app.Activity
import android.os.Bundle
import com.quavovo.latin100.base.BaseActivity

open class OnBaseActivityHttp<T> : OnActivityHttp() {

    var activity: T? = null

    override fun postHttp(a: Activity, vararg objects: Any?) {
        // Stored before initListener runs so the hook and the later helpers can reach the
        // activity; the varargs objects are not kept.
        this.activity = a as T
        initListener()
    }

    override fun getHttp(a: Activity, vararg objects: Any?) {
        this.activity = a as T
        initListener()
    }

    fun finish() {
        // Anything that is not the generic BaseActivity, including null, goes to the common
        // BaseActivity cast, which throws if the type does not match.
        when (activity) {
            is BaseActivity<*> -> {
                (activity as BaseActivity<*>).finish()
            }

            else -> {
                (activity as com.quavovo.latin100.activity.common.BaseActivity).finish()
            }
        }
    }

    fun startActivity(cla: Class<*>) {
        when (activity) {
            is BaseActivity<*> -> {
                (activity as BaseActivity<*>).startActivity(cla)
            }

            else -> {
                (activity as com.quavovo.latin100.activity.common.BaseActivity).startActivity(cla)
            }
        }
    }

    fun startActivity(cla: Class<*>, bundle: Bundle) {
        when (activity) {
            is BaseActivity<*> -> {
                (activity as BaseActivity<*>).startActivity(
                    cla,
                    bundle
                )
            }

            else -> {
                (activity as com.quavovo.latin100.activity.common.BaseActivity).startActivity(
                    cla,
                    bundle
                )
            }
        }
    }

    fun toast(msg: String) {
        // In this branch, messages show through the common BaseActivity's error toast rather than
        // a plain toast.
        when (activity) {
            is BaseActivity<*> -> {
                (activity as BaseActivity<*>).toast(msg)
            }

            else -> {
                (activity as com.quavovo.latin100.activity.common.BaseActivity).showErrorToast(msg)
            }
        }
    }

    /**
     * Empty by default; override to wire up listeners once the activity is set.
     */
    protected open fun initListener() {}
}
