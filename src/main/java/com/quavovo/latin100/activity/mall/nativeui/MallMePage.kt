/*
 * Builds the account page from one Mall/me request, which runs each time the page is shown and on
 * pull-to-refresh. reload checks session() and the shared busy flag so overlapping requests are
 * skipped. The callback clears busy and the spinner before it handles the result. A failure shows
 * the error with a retry that calls reload again. A success rebuilds the body from scratch: a
 * profile header, order shortcuts with per-status counts, and service actions that push other
 * routes through the host.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import org.json.JSONObject

internal class MallMePage(host: MallHostActivity) : MallListPage(host, MallRoute("me"), "我的") {
    override fun onShow() {
        super.onShow()
        reload()
    }

    override fun reload() {
        // If the session check fails, session() has already drawn the login prompt. The spinner is
        // cleared here because a swipe may have started it.
        if (!session() || busy) {
            refresh.isRefreshing = false
            return
        }
        busy = true
        request("Mall/me") { response, failure ->
            busy = false
            refresh.isRefreshing = false
            if (failure != null) {
                empty(failure.message) { reload() }
                return@request
            }
            // A response that is not a JSONObject is replaced by obj(), so the lookups below still
            // run.
            val data = response as? JSONObject ?: obj()
            // Clearing first makes each reload replace the previous layout, including the loading
            // placeholder, instead of appending to it.
            body.removeAllViews()
            val profile = o(data, "user")
            val header = ui.row().apply { setPadding(ui.dp(16), ui.dp(20), ui.dp(16), ui.dp(20)) }
            // Relative avatar paths are resolved against the media host
            val image = s(profile, "avatar").let { if (!it.startsWith("http")) "http://media.example/$it" else it }
            header.addView(ui.image(image, 60).apply {
                background = ui.shape(ui.soft, 30)
            })
            header.addView(ui.column().apply {
                // Falls back to a fixed caption when the profile has no name.
                addView(ui.label(s(profile, "name").ifEmpty { "\u6211\u7684\u5546\u57ce" }, 20, ui.text, true))
                ui.space(this, 8)
                addView(ui.label(s(profile, "mobile"), 13, ui.secondary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = ui.dp(12)
            })
            body.addView(header)
            ui.space(body, 12)
            body.addView(ui.row().apply {
                setPadding(ui.dp(16), 0, ui.dp(16), 0)
                addView(ui.label("\u6211\u7684\u8ba2\u5355", 17, ui.text, true),
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(ui.label("\u5168\u90e8\u8ba2\u5355  \u203a", 12, ui.secondary).apply {
                    setPadding(0, ui.dp(12), 0, ui.dp(12))
                    setOnClickListener { host.push("orders") }
                })
            })
            body.addView(ui.row().apply {
                // Each status key drives both the count lookup in counts and the status filter
                // passed to the orders route. optInt gives 0 for a missing key.
                listOf("pending" to "card", "paid" to "box", "shipped" to "truck", "completed" to "check")
                    .forEach { (status, icon) ->
                    val count = o(data, "counts").optInt(status)
                    val cell = ui.iconCaption(MallIcon(host, icon, ui.red).apply {
                        layoutParams = LinearLayout.LayoutParams(ui.dp(26), ui.dp(26))
                    }, statusText(status) + if (count > 0) " $count" else "", 12, gap = 6).apply {
                        setOnClickListener { host.push("orders", obj("status" to status)) }
                    }
                    addView(cell, LinearLayout.LayoutParams(0, ui.dp(60), 1f))
                }
            })
            ui.space(body, 22)
            body.addView(ui.row().apply {
                addView(View(host).apply { background = ui.shape(ui.red, 2) },
                    LinearLayout.LayoutParams(ui.dp(3), ui.dp(19)).apply {
                        leftMargin = ui.dp(4)
                        rightMargin = ui.dp(9)
                    })
                addView(ui.label("\u5e38\u7528\u670d\u52a1", 17, ui.text, true))
            })
            ui.space(body, 8)
            // The resume-checkout action appears only while saved returns a value for
            // pendingOrder, and it sits above the fixed actions.
            if (saved("pendingOrder") != null) {
                ui.action(body, "\u7ee7\u7eed\u786e\u8ba4\u4e0a\u6b21\u8ba2\u5355", "\u4e0a\u6b21\u63d0\u4ea4\u4e2d\u65ad\uff0c\u70b9\u51fb\u67e5\u8be2\u7ed3\u679c") {
                    host.push("checkout")
                }
            }
            ui.action(body, "\u6211\u7684\u6536\u85cf", icon = "star") { host.push("favorites") }
            ui.action(body, "\u5730\u5740\u7ba1\u7406", icon = "mappin_ellipse") { host.push("addresses") }
            ui.action(body, "\u552e\u540e\u9000\u6b3e", icon = "refund_circle") { host.push("afterSales") }
            ui.action(body, "\u8054\u7cfb\u5ba2\u670d", icon = "headphones") {
                // Passes the settings object from the same response as the support route's
                // argument.
                host.push("support", o(data, "settings"))
            }
        }
    }
}
