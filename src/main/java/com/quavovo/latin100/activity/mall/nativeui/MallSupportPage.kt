/*
 * Draws the support screen only from settings: the arguments show at once, and a reload just swaps
 * the object and renders again. The page fetches by itself on show only when it got an empty
 * object. An error keeps the old settings but shows an error state with a retry.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.widget.LinearLayout
import org.json.JSONObject

/**
 * Customer service, pushed by the me page with the "settings" object of Mall/me as its arguments
 * (phone, hours, email). A refresh reads the same object from Mall/me again.
 */
internal class MallSupportPage(host: MallHostActivity, args: JSONObject) : MallListPage(host, MallRoute("support", args), "联系客服") {
    private var settings = args

    init {
        render()
    }

    override fun snapshot(): JSONObject = settings

    override fun onShow() {
        super.onShow()
        // Opened without settings (e.g. from a route of its own), the page asks the mall for them.
        if (settings.length() == 0) reload()
    }

    override fun reload() {
        // Without a session, or while a request is running, a pull only stops the refresh
        // indicator, so requests do not overlap.
        if (!session() || busy) { refresh.isRefreshing = false; return }
        busy = true
        request("Mall/me") { data, error ->
            busy = false
            refresh.isRefreshing = false
            if (error != null) { empty(error.message) { reload() }; return@request }
            // A reply without a settings object becomes an empty one, which render shows as the
            // no-contact state.
            settings = (data as? JSONObject)?.o("settings") ?: obj()
            render()
        }
    }

    private fun render() {
        body.removeAllViews()
        val phone = settings.s("phone")
        val email = settings.s("email")
        if (phone.isEmpty() && email.isEmpty()) {
            empty("暂无客服联系方式")
            return
        }
        body.addView(ui.column().apply {
            gravity = Gravity.CENTER
            setPadding(0, ui.dp(12), 0, ui.dp(20))
            addView(MallIcon(host, "support", ui.red), LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)))
            ui.space(this, 12)
            addView(ui.label("商城客服", 18, ui.text, true))
            if (settings.s("hours").isNotEmpty()) {
                ui.space(this, 6)
                addView(ui.label("服务时间 ${settings.s("hours")}", 13, ui.secondary))
            }
        }, LinearLayout.LayoutParams(-1, -2))
        val card = ui.card(body).apply {
            // The card's 16dp padding shrinks to 4dp top and bottom, so the entries' own 16dp
            // padding sets the side inset, and a line stroke is added.
            setPadding(0, ui.dp(4), 0, ui.dp(4))
            background = ui.shape(ui.raised, 16, ui.line)
        }
        if (phone.isNotEmpty()) ui.action(card, "客服电话", phone, "phone") { dial(phone) }
        if (email.isNotEmpty()) ui.action(card, "客服邮箱", "$email\n点击复制", "message") { host.copy("客服邮箱", email) }
    }

    /** Opens the dialer with the number filled in; without a dialer the number is copied. */
    private fun dial(phone: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number; nothing is called, so no call
            // permission is needed.
            host.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        } catch (e: ActivityNotFoundException) {
            host.copy("客服电话", phone)
        }
    }
}
