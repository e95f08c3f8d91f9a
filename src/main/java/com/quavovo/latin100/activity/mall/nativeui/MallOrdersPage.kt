/*
 * Shows the current account's mall orders as paged cards under a row of status filter buttons.
 * reload resets the list, page counter and request generation and then calls load. load fetches
 * one page from "MallOrder/index", appends its items, and has render rebuild every card from the
 * accumulated list. More pages load from the button or when the user scrolls down near the bottom.
 * busy stops overlapping requests, and generation drops responses that arrive after a newer
 * reload.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import org.json.JSONObject

internal class MallOrdersPage(host: MallHostActivity, args: JSONObject) : MallListPage(host, MallRoute("orders", args), "我的订单") {
    /**
     * An empty status means all orders; drawFilters labels that choice "全部".
     */
    private var status = args.s("status")
    private val filters = ui.row()
    private val orders = mutableListOf<JSONObject>()
    /**
     * The next page to request. It goes up only after a successful response, so a failed load
     * retries the same page.
     */
    private var page = 1
    /**
     * Taken from the last response's hasMore. It gates both scroll-triggered loading and whether
     * render appends moreButton.
     */
    private var more = false
    /**
     * Bumped by each reload. load captures it, and a callback whose captured value no longer
     * matches returns without touching state.
     */
    private var generation = 0
    /**
     * A single button instance that render re-appends at the end of body whenever more pages
     * remain.
     */
    private val moreButton = ui.button("加载更多") { load() }

    init {
        body.setPadding(ui.dp(16), ui.dp(7), ui.dp(16), ui.dp(7))
        filters.setPadding(ui.dp(12), ui.dp(10), ui.dp(12), ui.dp(14))
        // Inserted at index 0 so the filter row sits above the page's existing children.
        addView(filters, 0, LayoutParams(-1, ui.dp(58)))
        drawFilters()
        // Load the next page when scrolling down close to the bottom
        scroll.setOnScrollChangeListener { _, _, y, _, oldY ->
            if (y > oldY && more && !busy && y >= body.height - scroll.height - ui.dp(120)) load()
        }
    }

    /**
     * Only the filter is saved, so a restored page reopens on the same status.
     */
    override fun snapshot(): JSONObject = obj("status" to status)
    /**
     * Every show refetches from page 1 instead of keeping the earlier list.
     */
    override fun onShow() { super.onShow(); reload() }

    private fun drawFilters() {
        filters.removeAllViews()
        // The five filter values, one equal-weight button each.
        listOf("", "pending", "paid", "shipped", "completed").forEachIndexed { index, value ->
            filters.addView(ui.button(if (value.isEmpty()) "全部" else statusText(value), status == value) { if (status != value) { status = value; drawFilters(); reload() } }.apply {
                // isSelected marks the current filter. A change redraws the whole row so the
                // highlight moves.
                minHeight = 0; setPadding(ui.dp(2), 0, ui.dp(2), 0); maxLines = 1; isSelected = status == value
                // Auto-sizes the text between 10 and 14sp so each label fits on one line within
                // its narrow share of the row.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP)
            }, LayoutParams(0, ui.dp(34), 1f).apply { if (index > 0) leftMargin = ui.dp(6) })
        }
    }

    override fun reload() {
        // If session() is false, nothing is reset or requested.
        if (!session()) return
        // busy is cleared here so the new load can start while an older request is still in
        // flight; the generation check discards that older reply.
        generation++; busy = false; page = 1; more = false; orders.clear(); body.removeAllViews(); scroll.scrollTo(0, 0); load()
    }

    private fun load() {
        // Guards against the button and the scroll listener both starting a request.
        if (busy) return
        busy = true; val current = generation; moreButton.isEnabled = false
        request("MallOrder/index", obj("status" to status, "page" to page)) { data, error ->
            if (current != generation) return@request
            busy = false; refresh.isRefreshing = false; moreButton.isEnabled = true
            // With nothing loaded yet, the empty state offers a retry. Otherwise the loaded cards
            // stay, the button offers a retry and the error is alerted.
            if (error != null) { if (orders.isEmpty()) empty(error.message) { load() } else { moreButton.text = "加载失败，点击重试"; fail(error) }; return@request }
            // A non-object reply counts as an empty page. For example, page 1 with hasMore true
            // leaves page at 2, which the next load requests.
            val out = data as? JSONObject ?: obj(); orders += out.a("items").objects(); more = out.b("hasMore"); page++; render()
        }
    }

    private fun render() {
        // Every call rebuilds all cards from the full list, not just the newly appended page.
        body.removeAllViews()
        if (orders.isEmpty()) return empty("暂无订单")
        orders.forEach { order ->
            val card = ui.card(body).apply {
                background = ui.shape(ui.raised, 16).apply { setStroke(ui.dp(1), ui.line) }
            }
            // ── 头部：订单号 + 状态 ──
            card.addView(ui.row().apply {
                // The order number takes the remaining width and is shortened in the middle.
                addView(ui.label(order.s("orderNo"), 12, ui.secondary).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.MIDDLE }, LayoutParams(0, -2, 1f))
                addView(ui.label(statusText(order.s("status")), 14, ui.red, true))
            })
            ui.space(card, 12)
            // ── 首件商品 ──
            val products = order.a("items").objects()
            // Only the first product is drawn in full; the rest are summarised below.
            products.firstOrNull()?.let { item ->
                card.addView(ui.row().apply {
                    gravity = Gravity.TOP
                    addView(ui.image(item.s("cover"), 68).apply { setBackground(ui.shape(ui.bg, 10)) })
                    addView(ui.column().apply {
                        addView(ui.label(item.s("title"), 14, ui.text, true).apply { maxLines = 2 })
                        val specText = specs(item.o("specs"))
                        if (specText.isNotEmpty()) {
                            ui.space(this, 5)
                            addView(ui.label(specText, 12, ui.secondary))
                        }
                        ui.space(this, 5)
                        addView(ui.label("${money(item.optLong("priceFen"))}  × ${item.s("quantity")}", 13, ui.text, true))
                    }, LayoutParams(0, -2, 1f).apply { leftMargin = ui.dp(12) })
                })
            }
            // ── 更多商品提示 ──
            if (products.size > 1) {
                ui.space(card, 12)
                // For example, three products give "还有 2 种商品".
                card.addView(ui.label("还有 ${products.size - 1} 种商品", 12, ui.secondary, true))
            }
            // ── 分割线 ──
            ui.space(card, 12)
            card.addView(View(host).apply { setBackgroundColor(ui.line) }, LayoutParams(-1, 1))
            ui.space(card, 12)
            // ── 底部：小计 + 查看详情 ──
            card.addView(ui.row().apply {
                // The piece count sums quantity over all products; quantities 2 and 1 give 共3件.
                addView(ui.label("共${products.sumOf { it.optInt("quantity") }}件 · 实付款 ${money(order.optLong("payAmountFen"))}", 13, ui.text, true), LayoutParams(0, -2, 1f))
                addView(ui.label("查看详情  ›", 13, ui.red, true))
            })
            // Tapping a card opens the "order" route for that order number.
            card.setOnClickListener { host.push("order", obj("orderNo" to order.s("orderNo"))) }
        }
        // The text is reset because a failed load may have changed it to the retry message.
        if (more) { moreButton.text = "加载更多"; body.addView(moreButton) }
    }
}
