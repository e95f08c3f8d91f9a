/*
 * Base view for mall pages shown by MallHostActivity. It provides show, hide and dispose hooks,
 * API requests whose callbacks are dropped once they go stale, and per-account recovery storage in
 * SharedPreferences. The account owner is captured when the page is built and then used both to
 * reject late responses and to prefix stored keys.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import onez.latin100.R
import org.json.JSONObject

internal abstract class MallPage(
    val host: MallHostActivity,
    val route: MallRoute,
    val pageTitle: String
) : LinearLayout(host) {
    val ui = host.ui
    /**
     * Captured once, so a later account switch makes request drop replies and makes saved and save
     * address the old account's keys.
     */
    protected val owner = MallApi.owner()
    var disposed = false
    var visiblePage: Boolean = false
    var busy = false

    init {
        orientation = VERTICAL
        setBackgroundColor(ui.bg)
    }

    open fun onShow() { visiblePage = true; host.header(pageTitle) }
    open fun onHide() { visiblePage = false }
    /**
     * Calls onHide so that subclass hide logic also runs on disposal.
     */
    open fun dispose() { disposed = true; onHide() }
    open fun onResult(result: JSONObject?) = Unit
    open fun snapshot(): JSONObject = route.args

    fun request(path: String, params: JSONObject = obj(), post: Boolean = false, done: (Any?, MallError?) -> Unit) {
        // Drop responses once the page is disposed or the account has changed
        val guarded: (Any?, MallError?) -> Unit = { data, error ->
            if (!disposed && owner == MallApi.owner()) done(data, error)
        }
        // post selects MallApi.post; otherwise the params go to MallApi.get.
        if (post) MallApi.post(path, params, guarded) else MallApi.get(path, params, guarded)
    }

    fun fail(e: MallError) {
        host.alert(e.message)
    }

    fun footer(): LinearLayout {
        return ui.row().apply {
            // The footer adds itself to the bottom of this page and is also returned so the caller
            // can fill it.
            id = R.id.gesture_mall_footer; setPadding(ui.dp(16), ui.dp(10), ui.dp(16), ui.dp(10))
            minimumHeight = ui.dp(66); addView(View(host), LayoutParams(0, 0))
            this@MallPage.addView(this, LayoutParams(-1, -2))
        }
    }

    fun prefs(): SharedPreferences = host.getSharedPreferences("native_mall_recovery", Context.MODE_PRIVATE)
    /**
     * A missing key reads as an empty string, which JSONObject rejects, so both missing and
     * malformed data yield null.
     */
    fun saved(key: String): JSONObject? = runCatching {
        JSONObject(prefs().getString("${owner}:$key", "").orEmpty())
    }.getOrNull()
    /**
     * A null value removes the key. commit writes synchronously and returns whether it succeeded.
     */
    fun save(key: String, value: JSONObject?): Boolean = prefs().edit().apply {
        if (value == null) remove("${owner}:$key") else putString("${owner}:$key", value.toString())
    }.commit()
}
