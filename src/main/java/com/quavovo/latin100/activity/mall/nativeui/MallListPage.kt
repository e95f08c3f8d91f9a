/*
 * Provides a base page that puts a vertical content column in a scroll view inside a
 * pull-to-refresh layout. Subclasses implement reload, which the swipe gesture triggers. They call
 * session before loading: it shows a login prompt when no session exists, or a placeholder when
 * the body is still empty. empty replaces the body with a centered message and an optional retry
 * button, and it stops the refresh spinner.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal abstract class MallListPage(
    host: MallHostActivity,
    route: MallRoute,
    title: String
) : MallPage(host, route, title) {
    val refresh = SwipeRefreshLayout(host)
    val scroll = NestedScrollView(host)
    val body = ui.column(16)

    init {
        // Lets the body stretch to the viewport height even when its content is shorter.
        scroll.isFillViewport = true
        scroll.addView(body, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        refresh.addView(scroll)
        refresh.setColorSchemeColors(ui.red)
        refresh.setOnRefreshListener { reload() }
        // A height of 0 with weight 1 gives the refresh layout the height left over by sibling
        // views.
        addView(refresh, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun empty(message: String, retry: (() -> Unit)? = null) {
        body.removeAllViews()
        refresh.isRefreshing = false
        val state = ui.column(24)
        state.gravity = Gravity.CENTER
        state.addView(ui.label(message, 14, ui.secondary).apply { gravity = Gravity.CENTER })
        retry?.let {
            ui.space(state, 18)
            state.addView(ui.button("\u70b9\u51fb\u91cd\u8bd5", false, it))
        }
        body.addView(state, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ui.dp(260)))
    }

    fun session(): Boolean {
        if (!MallApi.hasSession()) {
            // The message depends on whether MallApi.owner() is empty. In both cases the login
            // button is added below it, and returning false stops the caller's load.
            empty(if (MallApi.owner().isEmpty()) "\u767b\u5f55\u540e\u67e5\u770b$pageTitle"
                else "\u767b\u5f55\u72b6\u6001\u9700\u8981\u66f4\u65b0\n\u8bf7\u5728\u539f\u767b\u5f55\u9875\u91cd\u65b0\u767b\u5f55\u4e00\u6b21")
            body.addView(ui.button("\u767b\u5f55\u539f\u8d26\u53f7", true) {
                host.login()
            })
            return false
        }
        // Adds the loading placeholder only when nothing is shown yet, so a pull-to-refresh keeps
        // the current content visible.
        if (body.childCount == 0) empty("\u52a0\u8f7d\u4e2d\u2026")
        return true
    }

    abstract fun reload()
}
