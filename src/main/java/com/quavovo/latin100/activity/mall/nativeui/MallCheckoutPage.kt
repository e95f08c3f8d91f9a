/*
 * Drives a native checkout screen: it loads the user's addresses, asks the server for a price
 * quote, and submits the order. reload fetches addresses and chooses one, preview requests a quote
 * for that address, and render rebuilds every card from items, address, quote and remark on each
 * call. The busy flag keeps requests from overlapping. The pending object is persisted under
 * "pendingOrder" and blocks address changes and previews until the create call returns an order
 * number or fails definitively. The single footer button chooses an address, refreshes the quote
 * or submits, depending on that state.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Typeface
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog

import org.json.JSONArray
import org.json.JSONObject

internal class MallCheckoutPage(
    host: MallHostActivity,
    args: JSONObject,
) : MallListPage(host, MallRoute("checkout", args), "确认订单") {
    /**
     * Both items and fromCart start from the route args, but init replaces them when a saved
     * pending order exists.
     */
    private var items = args.a("items")
    private var fromCart = args.b("fromCart")
    private var address: JSONObject? = args.optJSONObject("address")
    private var remark = args.s("remark")
    /**
     * Holds the server preview response; while it is null the amounts are unknown and a new order
     * cannot be submitted.
     */
    private var quote: JSONObject? = null
    private var previewMessage = ""
    /**
     * Idempotency key sent with the create call; it is regenerated only after a definitive
     * failure, so every retry of the same order reuses it.
     */
    private var key = requestKey()
    /**
     * Non-null means a create request may already have reached the server; it is loaded from saved
     * state so it survives the page being rebuilt.
     */
    private var pending = saved("pendingOrder")
    private val pay = ui.label("", 13, ui.secondary)
    private val submit = ui.button("选择地址", true) { footerTapped() }

    init {
        // Resume an unconfirmed order with its original idempotency key
        pending?.let { saved ->
            items = saved.a("items")
            fromCart = saved.b("fromCart")
            key = saved.s("idempotencyKey")
        }
        body.setPadding(ui.dp(16), ui.dp(18), ui.dp(16), ui.dp(24))
        footer().run {
            setPadding(ui.dp(20), ui.dp(12), ui.dp(16), ui.dp(12))
            minimumHeight = ui.dp(68)
            submit.textSize = 15f
            addView(pay, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { rightMargin = ui.dp(8) })
            addView(submit, LinearLayout.LayoutParams(ui.dp(132), ui.dp(44)))
        }
        render()
    }

    /**
     * Quote and pending are not in the snapshot; pending is restored separately through
     * saved("pendingOrder").
     */
    override fun snapshot() = obj("items" to items, "fromCart" to fromCart, "address" to address, "remark" to remark)

    override fun onShow() { super.onShow(); reload() }

    /**
     * A newly picked address drops the quote because shipping and totals depend on it. reload
     * keeps this selection as long as its id is still in the fetched list.
     */
    override fun onResult(result: JSONObject?) {
        val selected = result?.optJSONObject("address") ?: return
        address = selected
        quote = null
    }

    override fun reload() {
        // Without a session nothing is fetched and the footer stays disabled.
        if (!session()) { submit.isEnabled = false; return }
        // While a request runs or an order is pending, a pull-to-refresh only redraws, so a
        // pending order is never re-quoted.
        if (busy || pending != null) { refresh.isRefreshing = false; render(); return }
        busy = true
        request("Mall/addresses") { data, error ->
            busy = false
            refresh.isRefreshing = false
            if (error != null) {
                quote = null
                previewMessage = error.message
                render()
                fail(error)
                return@request
            }
            val addresses = (data as? JSONArray)?.objects().orEmpty()
            // Keeps the current address when its id is still returned, otherwise falls back to the
            // first entry; if the chosen address was deleted, the first one is used, and an empty
            // list yields null.
            address = addresses.firstOrNull { it.s("id") == address?.s("id") } ?: addresses.firstOrNull()
            val selected = address
            if (selected == null) { quote = null; render() } else preview()
        }
    }

    /**
     * The address list is pushed in choosing mode and its pick comes back through onResult;
     * changes are ignored while an order is pending or a request runs.
     */
    private fun chooseAddress() { if (pending == null && !busy) host.push("addresses", obj("choosing" to true)) }

    private fun preview() {
        val selected = address ?: return
        if (busy || pending != null) return
        busy = true
        // Clearing the quote and redrawing before the request keeps stale amounts off screen while
        // they are recomputed.
        quote = null
        render()
        request("MallOrder/preview", obj("items" to items, "addressId" to selected.s("id")), true) { data, error ->
            busy = false
            refresh.isRefreshing = false
            quote = if (error == null) data as? JSONObject else null
            // An error message replaces the amounts in the cost card; a success clears it.
            previewMessage = error?.message.orEmpty()
            render()
        }
    }

    private fun checkoutCard(): LinearLayout = ui.card(body).apply {
        background = ui.shape(ui.raised, 16).also { it.setStroke(ui.dp(1), ui.line) }
    }

    private fun divider(parent: LinearLayout) {
        ui.space(parent, 12)
        // The -1 width is MATCH_PARENT, giving a full-width one-pixel line.
        parent.addView(View(host).apply { setBackgroundColor(ui.line) }, LinearLayout.LayoutParams(-1, 1))
        ui.space(parent, 12)
    }

    /**
     * With emphasis the title grows and the value becomes a larger bold red figure; otherwise both
     * stay at 14.
     */
    private fun amountRow(parent: LinearLayout, title: String, value: String, emphasis: Boolean = false) {
        val row = ui.row()
        row.addView(ui.label(title, if (emphasis) 15 else 14, if (emphasis) ui.text else ui.secondary, emphasis), LinearLayout.LayoutParams(0, -2, 1f))
        row.addView(ui.label(value, if (emphasis) 19 else 14, if (emphasis) ui.red else ui.text, true).apply {
            gravity = Gravity.END
            if (emphasis) typeface = Typeface.create("sans-serif", Typeface.BOLD)
        })
        parent.addView(row)
    }

    private fun render() {
        body.removeAllViews()
        // The footer is disabled during any request or without a session, and dimmed to half
        // opacity to show it.
        submit.isEnabled = !busy && MallApi.hasSession()
        submit.alpha = if (submit.isEnabled) 1f else 0.5f
        pay.textSize = 13f
        pay.setTextColor(ui.secondary)

        // A pending order replaces all other cards, and the button then re-sends the saved order
        // through footerTapped.
        if (pending != null) {
            checkoutCard().also {
                it.addView(ui.label("订单提交结果待确认", 17, ui.text, true))
                ui.space(it, 12)
                it.addView(ui.label("将使用原提交标识查询或重试，避免生成重复订单。", 14, ui.secondary))
            }
            pay.text = "正在确认订单"
            submit.text = "查询订单结果"
            return
        }

        val preview = quote
        // Prefers the address echoed in the quote, falling back to the locally selected one.
        val selected = preview?.optJSONObject("address") ?: address
        checkoutCard().also { card ->
            card.addView(ui.label("收货地址", 16, ui.text, true))
            ui.space(card, 12)
            card.addView(ui.row().apply {
                minimumHeight = ui.dp(58); gravity = Gravity.TOP
                setOnClickListener { chooseAddress() }
                addView(MallIcon(host, "address_circle", ui.red), LinearLayout.LayoutParams(ui.dp(24), ui.dp(24)).apply {
                    topMargin = ui.dp(2); rightMargin = ui.dp(12)
                })
                addView(ui.column().apply {
                    addView(ui.label(if (selected == null) "请选择或新增收货地址" else "${selected.s("receiver")}  ${selected.s("mobile")}", 15, ui.text, true))
                    ui.space(this, 7)
                    addView(ui.label(if (selected == null) "填写地址后计算运费" else "${selected.s("province")} ${selected.s("city")} ${selected.s("district")}\n${selected.s("detail")}", 13, ui.secondary))
                }, LinearLayout.LayoutParams(0, -2, 1f))
                addView(ui.label("›", 24, ui.secondary), LinearLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = ui.dp(8)
                })
            })
        }

        checkoutCard().also { card ->
            val products = preview?.a("items")?.objects().orEmpty()
            // The count sums quantities rather than lines; for example, two products with
            // quantities 2 and 3 show "5 件".
            card.addView(ui.label("商品清单${if (products.isEmpty()) "" else "  ·  ${products.sumOf { it.optInt("quantity") }} 件"}", 16, ui.text, true))
            if (products.isEmpty()) {
                ui.space(card, 12)
                card.addView(ui.label("正在确认商品信息与价格", 14, ui.secondary))
            }
            products.forEach { product ->
                divider(card)
                card.addView(ui.row().apply {
                    gravity = Gravity.TOP
                    addView(ui.image(product.s("cover"), 72).apply {
                        background = ui.shape(ui.raised, 10)
                    })
                    addView(ui.column().apply {
                        addView(ui.label(product.s("title"), 14, ui.text, true).apply { maxLines = 2 })
                        ui.space(this, 5)
                        addView(ui.label(specs(product.o("specs")), 12, ui.secondary))
                        ui.space(this, 5)
                        // The unit price goes in the title slot and the quantity in the value slot
                        // of the amount row.
                        amountRow(this, money(product.optLong("priceFen")), "× ${product.s("quantity")}")
                    }, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = ui.dp(12) })
                })
            }
        }

        checkoutCard().also { card ->
            card.addView(ui.row().apply {
                minimumHeight = ui.dp(24)
                addView(ui.label("订单备注", 15, ui.text, true), LinearLayout.LayoutParams(0, -2, .38f))
                addView(ui.label(remark.ifEmpty { "选填 买家留言" }, 13, ui.secondary).apply {
                    gravity = Gravity.END
                }, LinearLayout.LayoutParams(0, -2, .62f).apply { leftMargin = ui.dp(12) })
                // Editing the remark only changes local state and does not re-quote; the text is
                // sent with the create request.
                setOnClickListener {
                    if (busy) return@setOnClickListener
                    EditText(host).apply {
                        setText(remark)
                        hint = "选填 买家留言"
                        // Caps the remark at 300 characters.
                        filters = arrayOf(InputFilter.LengthFilter(300))
                    }.also { input ->
                        AlertDialog.Builder(host).setTitle("订单备注").setView(input)
                            .setNegativeButton("取消", null)
                            .setPositiveButton("保存") { _, _ -> remark = input.text.toString(); render() }
                            .show()
                    }
                }
            })
        }

        checkoutCard().also { card ->
            card.addView(ui.label("费用明细", 16, ui.text, true))
            ui.space(card, 12)
            // Without a quote, the footer labels match what footerTapped will do next: choose an
            // address or refresh the amounts.
            if (preview == null) {
                card.addView(ui.label(previewMessage.ifEmpty { if (busy) "正在确认金额…" else "选择地址后计算金额与运费" }, 13, ui.secondary))
                pay.text = if (selected == null) "请先选择地址" else "待确认金额"
                submit.text = if (selected == null) "选择地址" else "刷新金额"
            } else {
                amountRow(card, "商品金额", money(preview.optLong("goodsAmountFen")))
                ui.space(card, 12)
                amountRow(card, "配送运费", money(preview.optLong("shippingFen")))
                divider(card)
                amountRow(card, "实付款", money(preview.optLong("payAmountFen")), true)
                ui.amountCaption(pay, "实付款", money(preview.optLong("payAmountFen")), 20)
                submit.text = "提交订单"
            }
        }
    }

    private fun footerTapped() {
        if (busy) return
        // Dispatch order: a pending order or a ready quote submits; otherwise a missing address
        // opens the chooser, else the quote is requested again.
        if (pending != null || quote != null) submitOrder() else if (address == null) chooseAddress() else preview()
    }

    private fun submitOrder() {
        // Nothing happens unless host.login() returns true.
        if (busy || !host.login()) return
        // The pending record is built only once, so a retry re-sends the same items, quoteVersion,
        // remark and idempotency key.
        if (pending == null) {
            val preview = quote ?: return
            val selected = address ?: return
            pending = obj(
                "items" to items,
                "addressId" to selected.s("id"),
                "quoteVersion" to preview.s("quoteVersion"),
                "remark" to remark,
                "fromCart" to fromCart,
                "idempotencyKey" to key,
            )
        }
        // Saving before sending lets an interrupted request be confirmed later with the same key;
        // if saving fails, no request is made.
        if (!save("pendingOrder", pending)) { host.alert("无法保存订单记录，请稍后重试"); return }
        busy = true
        render()
        request("MallOrder/create", pending!!, true) { data, error ->
            busy = false
            if (error != null) {
                // A definitive failure discards the pending order so a fresh one can be quoted
                if (error.definitive) {
                    save("pendingOrder", null)
                    pending = null
                    // A new key plus reload gives the next attempt a fresh quote and a distinct
                    // order identity.
                    key = requestKey()
                    quote = null
                    reload()
                }
                render()
                fail(error)
                return@request
            }
            val orderNo = (data as? JSONObject)?.s("orderNo").orEmpty()
            // A reply without an order number keeps pending, so the next tap re-sends the same key
            // to learn the result.
            if (orderNo.isEmpty()) { render(); host.alert("订单结果尚未确认，请重试确认"); return@request }
            // The saved record is cleared before opening the order page so it cannot resume a
            // completed order.
            save("pendingOrder", null); pending = null
            host.push("order", obj("orderNo" to orderNo), true)
        }
    }
}
