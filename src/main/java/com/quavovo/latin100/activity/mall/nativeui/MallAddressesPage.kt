/*
 * Lists the shopper's shipping addresses as cards and lets them add, edit, delete or make one the
 * default. When opened with "choosing" set, it instead returns the tapped address to the previous
 * page. Every time the page is shown it fetches Mall/addresses and rebuilds all cards. Actions go
 * through change(), which posts Mall/addressAction and then calls reload() again. Both reload()
 * and change() share the busy flag, so only one request runs at a time.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * The "choosing" argument sets the title here and also decides what each card's tap and action row
 * do further down.
 */
internal class MallAddressesPage(host: MallHostActivity, args: JSONObject) :
    MallListPage(
        host,
        MallRoute("addresses", args),
        if (args.b("choosing")) "选择收货地址" else "地址管理",
    ) {

    init {
        footer().addView(
            ui.button("＋  新增收货地址", true) {
                // The editor is only opened when host.login() returns true.
                if (host.login()) host.push("addressEdit")
            }.also {
                it.textSize = 16f
                it.background = ui.shape(ui.red, 24)
            },
            LinearLayout.LayoutParams(-1, ui.dp(48)),
        )
    }

    override fun onShow() {
        super.onShow()
        // Reloading on every show means edits saved on the addressEdit page appear when the user
        // comes back.
        reload()
    }

    override fun reload() {
        // The refresh spinner is cleared even when the reload is skipped, so a pull-to-refresh
        // never stays spinning while another request is in flight.
        if (!session() || busy) {
            refresh.isRefreshing = false
            return
        }
        // busy is cleared again in the callback before any branch, so both the error path and the
        // success path release it.
        busy = true
        request("Mall/addresses") { result, error ->
            busy = false
            refresh.isRefreshing = false
            if (error != null) {
                // The retry action simply calls reload() again.
                empty(error.message) { reload() }
                return@request
            }
            // Old cards are removed before rebuilding, so repeated reloads do not stack duplicate
            // cards.
            body.removeAllViews()
            // Any result that is not a JSONArray is treated as an empty list.
            val addresses = (result as? JSONArray)?.objects() ?: emptyList()
            if (addresses.isEmpty()) {
                // There is no return here; the loop below just runs zero times.
                empty("还没有收货地址\n点击下方按钮添加")
            }
            for (address in addresses) {
                val card = ui.card(body)
                card.addView(
                    ui.row().also { row ->
                        row.addView(
                            ui.label(address.s("receiver"), 17, ui.text, true).also { name ->
                                name.maxLines = 1
                                name.ellipsize = TextUtils.TruncateAt.END
                                // This caps the name's width to leave room for the phone number
                                // and badge. The width is the screen's pixel width less
                                // ui.dp(204), but never below ui.dp(72).
                                name.maxWidth = (name.resources.displayMetrics.widthPixels - ui.dp(204))
                                    .coerceAtLeast(ui.dp(72))
                            },
                            LinearLayout.LayoutParams(-2, -2),
                        )
                        row.addView(
                            ui.label(address.s("mobile"), 14, ui.secondary),
                            LinearLayout.LayoutParams(-2, -2).apply { leftMargin = ui.dp(8) },
                        )
                        if (address.b("isDefault")) {
                            val badgeColor = if (ui.dark) 0xff522e30.toInt() else 0xfffff2f2.toInt()
                            row.addView(
                                ui.label("默认", 11, ui.red, true).also { badge ->
                                    badge.gravity = Gravity.CENTER
                                    badge.background = ui.shape(badgeColor, 9)
                                },
                                LinearLayout.LayoutParams(ui.dp(40), ui.dp(20)).apply { leftMargin = ui.dp(8) },
                            )
                        }
                    },
                )
                ui.space(card, 10)
                // Blank region parts are dropped before joining. For example, an empty province
                // with city "A" and district "B" gives "A B", then the detail goes on the next
                // line.
                card.addView(
                    ui.label(
                        listOf(address.s("province"), address.s("city"), address.s("district"))
                            .filter { it.isNotBlank() }.joinToString(" ") + "\n" + address.s("detail"),
                        15,
                        ui.text,
                    ),
                )
                ui.space(card, 16)
                card.addView(
                    View(host).apply { setBackgroundColor(ui.line) },
                    LinearLayout.LayoutParams(-1, 1),
                )
                card.setOnClickListener {
                    // In choosing mode the whole card hands the address back through pop().
                    // Otherwise it opens the editor with this address.
                    if (route.args.b("choosing")) host.pop(obj("address" to address))
                    else host.push("addressEdit", address)
                }
                card.addView(ui.row().also { row ->
                    val choosing = route.args.b("choosing")
                    row.addView(
                        ui.label(if (choosing) "选用此地址" else "设为默认", 13, ui.red).also { action ->
                            action.gravity = Gravity.CENTER_VERTICAL
                            // INVISIBLE rather than GONE keeps the weighted slot, so "编辑" and "删除"
                            // stay right-aligned on the default address too.
                            action.visibility = if (choosing || !address.b("isDefault"))
                                View.VISIBLE else View.INVISIBLE
                            action.setOnClickListener {
                                if (choosing) host.pop(obj("address" to address))
                                else change(address, "default")
                            }
                        },
                        LinearLayout.LayoutParams(0, ui.dp(40), 1f),
                    )
                    row.addView(
                        ui.label("编辑", 13, ui.text).also { action ->
                            action.gravity = Gravity.CENTER
                            action.setOnClickListener { host.push("addressEdit", address) }
                        },
                        LinearLayout.LayoutParams(ui.dp(48), ui.dp(40)),
                    )
                    // Delete is not offered while choosing an address.
                    if (!choosing) {
                        row.addView(
                            ui.label("删除", 13, ui.secondary).also { action ->
                                action.gravity = Gravity.CENTER
                                action.setOnClickListener {
                                    // Deletion only happens after the user confirms.
                                    host.confirm("删除这个地址？历史订单的收货信息仍保留。") {
                                        change(address, "delete")
                                    }
                                }
                            },
                            LinearLayout.LayoutParams(ui.dp(48), ui.dp(40)).apply { leftMargin = ui.dp(8) },
                        )
                    }
                })
            }
        }
    }

    /**
     * This shares busy with reload(), so a tap during a load or another action is ignored. busy is
     * reset before reload() runs, because otherwise reload() would return early and the list would
     * not refresh.
     */
    private fun change(address: JSONObject, action: String) {
        if (busy) return
        busy = true
        request(
            "Mall/addressAction",
            obj("id" to address.s("id"), "action" to action),
            true,
        ) { _, error ->
            busy = false
            // On failure fail(error) is called and the list is not reloaded.
            if (error != null) fail(error) else reload()
        }
    }
}
