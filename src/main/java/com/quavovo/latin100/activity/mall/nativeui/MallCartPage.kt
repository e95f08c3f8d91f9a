/*
 * Shows the cart as swipe-to-delete rows with a footer holding select-all, the total and checkout,
 * all drawn from the last Mall/cart reply. The selection is a set of sku ids kept across reloads
 * and saved in the snapshot, so a restored page keeps it. Quantity changes and deletes go through
 * change, which keeps one pending record in saved state. While that record exists the steppers are
 * locked, a retry banner shows and checkout is refused, so at most one cart change is unconfirmed.
 * The busy flag keeps reload and change from overlapping.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import org.json.JSONArray
import org.json.JSONObject

/**
 * The cart (tab 1): select lines, change quantities by the quantity rule, swipe a line to delete
 * it, and check out the selected lines. Every change goes through Mall/cartChange with the same
 * saved "cartMutation" record and idempotency key as the product page's add.
 */
internal class MallCartPage(host: MallHostActivity, args: JSONObject) : MallListPage(host, MallRoute("cart", args), "购物车") {
    /**
     * The last successful Mall/cart reply. A failed reload keeps it and reports the error instead
     * of emptying the list.
     */
    private var items = listOf<JSONObject>()
    /**
     * Insertion-ordered set of sku ids. Being a set, a double toggle returns to the start and an
     * id is never counted twice in the total.
     */
    private val selected = linkedSetOf<String>()
    /** False until the first load; that load selects every line in stock unless a snapshot chose. */
    private var loaded = args.has("selected")
    private val allIcon = MallIcon(host, "selection", ui.red)
    private val total = ui.label("", 13, ui.text)
    private val submit = ui.button("结算", true) { checkout() }

    init {
        // A snapshot's selection is put back before the first load; reload later drops ids that
        // are no longer in the cart.
        args.a("selected").strings().forEach { selected += it }
        body.setPadding(0, 0, 0, 0)
        footer().run {
            addView(ui.row().apply {
                addView(allIcon, LinearLayout.LayoutParams(ui.dp(22), ui.dp(22)).apply { rightMargin = ui.dp(6) })
                addView(ui.label("全选", 14, ui.text))
                setOnClickListener { selectAll() }
            }, LinearLayout.LayoutParams(-2, ui.dp(44)))
            addView(total.apply { gravity = Gravity.END }, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = ui.dp(8); rightMargin = ui.dp(10) })
            submit.textSize = 15f
            addView(submit, LinearLayout.LayoutParams(ui.dp(112), ui.dp(44)))
        }
        // Drawn before any load, so the footer starts with a zero total and checkout disabled.
        updateFooter()
    }

    override fun snapshot(): JSONObject = obj("selected" to JSONArray(selected.toList()))

    override fun onShow() { super.onShow(); reload() }

    override fun reload() {
        // Without a session, or while a request runs, nothing is sent. The refresh spinner is
        // still stopped so it does not keep spinning.
        if (!session() || busy) { refresh.isRefreshing = false; updateFooter(); return }
        busy = true
        updateFooter()
        request("Mall/cart") { data, error ->
            busy = false
            refresh.isRefreshing = false
            // A failed load with no earlier lines shows an empty state with retry. After an
            // earlier success the old lines stay and only the failure is reported.
            if (error != null) { if (items.isEmpty()) empty(error.message) { reload() } else fail(error); updateFooter(); return@request }
            items = (data as? JSONObject)?.a("items")?.objects().orEmpty()
            // Lines that left the cart (ordered or deleted elsewhere) leave the selection too.
            selected.retainAll(items.map { it.s("skuId") }.toSet())
            // Example: a first load with A (stock 3) and B (stock 0) selects only A. Later loads
            // add nothing, so lines the user cleared stay cleared.
            if (!loaded) items.filter { it.optInt("availableStock") > 0 }.forEach { selected += it.s("skuId") }
            loaded = true
            render()
        }
    }

    private fun render() {
        body.removeAllViews()
        // A pending record adds the retry banner, whose button resends that same record, and it
        // locks every line's steppers.
        val pending = saved("cartMutation")
        if (pending != null) {
            body.addView(ui.row().apply {
                setPadding(ui.dp(16), ui.dp(10), ui.dp(16), ui.dp(10))
                addView(ui.label("上次购物车操作结果未确认，请重试确认", 12, ui.red), LinearLayout.LayoutParams(0, -2, 1f))
                addView(ui.button("重试") { change(pending) }.apply { minHeight = 0; textSize = 12f }, LinearLayout.LayoutParams(-2, ui.dp(32)))
            })
        }
        if (items.isEmpty()) {
            val state = ui.column(24).apply { gravity = Gravity.CENTER }
            state.addView(MallIcon(host, "cart", ui.secondary), LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
            ui.space(state, 12)
            state.addView(ui.label("购物车还是空的", 14, ui.secondary))
            body.addView(state, LinearLayout.LayoutParams(-1, ui.dp(300)))
        }
        // Lines are added after the empty state. With no items only the empty state shows.
        items.forEach { item -> body.addView(line(item, pending != null), LinearLayout.LayoutParams(-1, -2)) }
        updateFooter()
    }

    private fun line(item: JSONObject, locked: Boolean): View {
        val skuId = item.s("skuId")
        val quantity = item.optInt("quantity")
        val stock = item.optInt("availableStock")
        val row = ui.row().apply {
            gravity = Gravity.TOP
            setPadding(ui.dp(12), ui.dp(10), ui.dp(16), ui.dp(10))
            setBackgroundColor(ui.bg)
            // A line without stock cannot be chosen; it can still be deleted.
            addView(FrameLayout(host).apply {
                contentDescription = if (skuId in selected) "取消选择" else "选择商品"
                isEnabled = stock > 0
                alpha = if (stock > 0) 1f else .35f
                addView(MallIcon(host, "selection", ui.red).apply { isSelected = skuId in selected }, FrameLayout.LayoutParams(ui.dp(22), ui.dp(22), Gravity.CENTER))
                setOnClickListener { toggle(skuId) }
            }, LinearLayout.LayoutParams(ui.dp(40), ui.dp(84)))
            addView(ui.image(item.s("cover"), 84).apply { background = ui.shape(ui.soft, 10) })
            addView(ui.column().apply {
                addView(ui.label(item.s("title"), 14, ui.text, true).apply { maxLines = 2; ellipsize = TextUtils.TruncateAt.END })
                val specText = specs(item.o("specs"))
                if (specText.isNotEmpty()) {
                    ui.space(this, 4)
                    addView(ui.label(specText, 12, ui.secondary))
                }
                // Example: quantity 5 with stock 2 shows the remaining-stock warning; with stock 0
                // the sold-out text shows instead.
                if (stock < quantity) {
                    ui.space(this, 4)
                    addView(ui.label(if (stock > 0) "库存仅剩${stock}件" else "已售罄", 12, ui.red))
                }
                ui.space(this, 6)
                addView(ui.row().apply {
                    // Unit price from priceFen formatted by money; line totals are only summed in
                    // the footer.
                    addView(ui.label(money(item.optLong("priceFen")), 16, ui.red, true).apply { typeface = Typeface.DEFAULT_BOLD }, LinearLayout.LayoutParams(0, -2, 1f))
                    addView(stepButton(item, "minus", "减少数量", -1, locked), LinearLayout.LayoutParams(ui.dp(30), ui.dp(30)))
                    addView(ui.label(quantity.toString(), 14, ui.text, true).apply { gravity = Gravity.CENTER }, LinearLayout.LayoutParams(ui.dp(38), ui.dp(30)))
                    addView(stepButton(item, "plus", "增加数量", 1, locked), LinearLayout.LayoutParams(ui.dp(30), ui.dp(30)))
                })
            }, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = ui.dp(12) })
            // Tapping the row opens the product page with this sku preselected.
            setOnClickListener { host.push("product", obj("id" to item.s("productId"), "skuId" to skuId)) }
        }
        // Deleting is blocked while a request runs or a change is unconfirmed.
        return MallSwipeRow(ui, row, { !busy && saved("cartMutation") == null }, "删除", 80) {
            // The idempotency key is made together with the record and stored with it, so a resend
            // after an unconfirmed result repeats the same key.
            change(obj("action" to "remove", "skuId" to skuId, "idempotencyKey" to requestKey()))
        }
    }

    /** Minus and plus follow nextMallCartQuantity; a step the rule refuses is disabled. */
    private fun stepButton(item: JSONObject, icon: String, description: String, delta: Int, locked: Boolean) = FrameLayout(host).apply {
        // Computed once when the row is built. render rebuilds every row after each change, so
        // next always matches the quantity shown.
        val next = nextMallCartQuantity(item.optInt("quantity"), delta, item.optInt("availableStock"))
        contentDescription = description
        isEnabled = !locked && next != null
        alpha = if (isEnabled) 1f else .35f
        // maxOf keeps the border at least one pixel where half a dp would round down to zero.
        background = ui.shape(ui.bg, 15).apply { setStroke(maxOf(1, ui.dp(1) / 2), ui.line) }
        addView(MallIcon(host, icon, ui.text), FrameLayout.LayoutParams(ui.dp(14), ui.dp(14), Gravity.CENTER))
        setOnClickListener {
            if (next != null) change(obj("action" to "set", "skuId" to item.s("skuId"), "quantity" to next, "idempotencyKey" to requestKey()))
        }
    }

    /**
     * Sends one cart change. A stored unconfirmed record is resent unchanged, with its key, instead
     * of the new one; the record is saved before sending and kept only after an error that is not
     * definitive.
     */
    private fun change(record: JSONObject) {
        if (busy || !host.login()) return
        val pending = saved("cartMutation") ?: record
        // If the record cannot be stored nothing is sent, so a request never goes out without a
        // record to retry it from.
        if (!save("cartMutation", pending)) { host.alert("无法保存操作记录，请稍后重试"); return }
        busy = true
        updateFooter()
        request("Mall/cartChange", pending, true) { _, error ->
            busy = false
            if (error == null || error.definitive) save("cartMutation", null)
            // On error, render draws the retry banner from the kept record, or leaves it out if
            // the record was cleared. On success, reload fetches the cart so the lines show the
            // server's quantities.
            if (error != null) { render(); fail(error) } else reload()
        }
    }

    private fun toggle(skuId: String) {
        // remove returns false when the id was absent, so this one statement toggles either way.
        if (!selected.remove(skuId)) selected += skuId
        render()
    }

    private fun selectAll() {
        val available = items.filter { it.optInt("availableStock") > 0 }.map { it.s("skuId") }
        // Example: with A and B in stock and both selected, a tap clears the whole selection.
        // Otherwise A and B are added to whatever is already chosen.
        if (available.isNotEmpty() && selected.containsAll(available)) selected.clear() else selected += available
        render()
    }

    /**
     * Follows the order of items, and ignores selected ids that are not in the current list.
     */
    private fun chosen(): List<JSONObject> = items.filter { it.s("skuId") in selected }

    private fun updateFooter() {
        val chosen = chosen()
        val available = items.filter { it.optInt("availableStock") > 0 }.map { it.s("skuId") }
        allIcon.isSelected = available.isNotEmpty() && selected.containsAll(available)
        allIcon.invalidate()
        // The sum of priceFen times quantity over the chosen lines. Example: two at 1250 plus one
        // at 800 gives 3300.
        ui.amountCaption(total, "合计", money(chosen.sumOf { it.optLong("priceFen") * it.optInt("quantity") }), 18)
        val count = chosen.sumOf { it.optInt("quantity") }
        // The count is of pieces, not lines, so the example above shows 3.
        submit.text = if (count > 0) "结算($count)" else "结算"
        // Needs no request in flight, at least one chosen line and a session. checkout checks
        // again, since it can also be reached while the footer is stale.
        submit.isEnabled = !busy && chosen.isNotEmpty() && MallApi.hasSession()
        submit.alpha = if (submit.isEnabled) 1f else .5f
    }

    /** Checks out the selected lines; the order then takes them out of the cart (fromCart). */
    private fun checkout() {
        if (busy || !host.login()) return
        // Checkout waits for a pending change to be confirmed, because the real cart may differ
        // from the lines shown.
        if (saved("cartMutation") != null) { host.alert("上次购物车操作结果未确认，请先重试确认"); return }
        val chosen = chosen()
        if (chosen.isEmpty()) { host.toast("请选择要结算的商品"); return }
        // Only the sku and quantity of each chosen line go to checkout.
        host.push("checkout", obj(
            "items" to JSONArray().apply { chosen.forEach { put(obj("skuId" to it.s("skuId"), "quantity" to it.optInt("quantity"))) } },
            "fromCart" to true,
        ))
    }
}
