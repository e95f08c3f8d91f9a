/*
 * Keeps the fragment passed to postHttp or getHttp, runs the initListener hook, and forwards
 * navigation and toasts to that fragment, with context and activity read live from it.
 */
package com.quavovo.latin100.activity.mall.httprequest.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.quavovo.latin100.base.BaseFragment

abstract class OnBaseFragmentHttp<T : BaseFragment<*>> : OnFragmentHttp() {
    /**
     * Set only by postHttp or getHttp; reading it before either has run throws.
     */
    lateinit var fragment: T

    val context: Context?
        get() = fragment.context

    val activity: Activity?
        get() = fragment.activity

    override fun postHttp(f: Fragment, vararg objects: Any?) {
        this.fragment = f as T
        initListener()
    }

    override fun getHttp(f: Fragment, vararg objects: Any?) {
        this.fragment = f as T
        initListener()
    }

    fun startActivity(cla: Class<*>) {
        // context is null when the fragment has no host, and it is passed on as is.
        fragment.startXActivity(context, cla)
    }

    fun startActivity(cla: Class<*>, bundle: Bundle) {
        fragment.startXActivity(context, cla, bundle)
    }

    fun toast(msg: String) {
        fragment.toast(msg)
    }

    protected open fun initListener() {}
}
