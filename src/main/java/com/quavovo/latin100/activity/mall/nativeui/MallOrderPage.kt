/*
 * Shows one mall order and drives its payment. Pending orders get a payment panel with a
 * countdown, a channel picker and a confirm button; any other status gets a read-only status
 * header, address, items, fees, shipment, after-sale and action cards. The flags busy, querying
 * and launching are shared by every network path and keep requests from overlapping. A one-second
 * ticker refreshes the countdown and button state and sends a throttled silent cancel once the
 * order expires. MallPaymentBridge holds the order currently being paid, so later reloads poll the
 * payment result instead of plainly refetching.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.ranges.coerceAtLeast
import org.json.JSONObject

internal class MallOrderPage(host: MallHostActivity, args: JSONObject) :
    MallListPage(host, MallRoute("order", args), "订单详情") {
    private val orderNo = args.s("orderNo")
    /**
     * Falls back to "wechat" when the route arguments carry no channel.
     */
    private var channel = "wechat".takeIf { args.s("channel").isEmpty() } ?: args.s("channel")
    private var channels = emptyList<String>(); private var channelsLoaded = false; private var order: JSONObject? = null
    /**
     * serverTime (seconds, server clock) and receivedAt (monotonic millis) are captured together,
     * so the countdown ignores device clock changes.
     */
    private var serverTime = 0L; private var receivedAt = 0L; private var querying = false; private var launching = false
    /**
     * Earliest elapsedRealtime at which another expiry cancel may be sent, limiting cancels to one
     * per 60 seconds.
     */
    private var nextExpiryCheck = 0L; private var countdown: TextView? = null
    private val handler = Handler(Looper.getMainLooper())
    private val confirmPayment = ui.button("确认支付", true) { prepare() }
    private val bar = footer()
    override fun snapshot() = obj("orderNo" to orderNo, "channel" to channel)
    /**
     * Removing the ticker before posting keeps repeated shows from running two tickers at once.
     */
    override fun onShow() { super.onShow(); handler.removeCallbacks(ticker); handler.post(ticker); reload() }
    override fun reload() {
        if (!session() || busy) { refresh.isRefreshing = false; return }
        // Plain reload only when no payment is recorded for this order and it is not known to be
        // pending. A null order counts as not pending, so the first load goes here unless the
        // bridge already holds this order.
        if (MallPaymentBridge.order(host) != orderNo && order?.let { it.s("status") } != "pending") { load(); return }
        if (launching) load() else query(4)
    }
    /**
     * Clearing all callbacks also drops any scheduled query retry, so querying is reset or later
     * queries would stay blocked.
     */
    override fun onHide() { super.onHide(); handler.removeCallbacksAndMessages(null); querying = false }
    override fun dispose() { super.dispose(); handler.removeCallbacksAndMessages(null) }
    /**
     * Reschedules itself only while visible and not disposed. Once either fails the chain stops
     * until onShow posts it again.
     */
    private val ticker = object : Runnable { override fun run() { if (visiblePage && !disposed) { tick(); handler.postDelayed(this, 1000) } } }
    init {
        bar.setPadding(ui.dp(20), ui.dp(12), ui.dp(20), ui.dp(12))
        confirmPayment.textSize = 17f
        confirmPayment.background = ui.shape(ui.red, 24)
        bar.addView(confirmPayment, LinearLayout.LayoutParams(-1, ui.dp(48)))
        // Stays hidden until render sees a pending order.
        bar.visibility = View.GONE
        body.clipToPadding = false
        body.clipChildren = false
    }
    /**
     * Guarded by busy so only one detail request runs. On error with nothing loaded yet it shows
     * an empty state with retry; otherwise the old rendering stays and only the error is reported.
     */
    private fun load() {
        if (busy) return; busy = true
        request("MallOrder/detail", obj("orderNo" to orderNo)) { value, error ->
            busy = false; refresh.isRefreshing = false
            if (error != null) { if (order == null) empty(error.message) { reload() } else fail(error); return@request }
            accept(value as? JSONObject ?: obj())
            // Payment channels are fetched once, and only for pending orders.
            if (order?.let { it.s("status") } == "pending" && !channelsLoaded) loadChannels()
        }
    }
    private fun accept(value: JSONObject) {
        // A missing serverTime falls back to device time in seconds, matching the unit of
        // expiresAt.
        order = value; serverTime = value.optLong("serverTime", System.currentTimeMillis() / 1000); receivedAt = SystemClock.elapsedRealtime()
        // The server's channel wins only if it is one of the two supported ones.
        if (value.s("status") == "pending" && value.s("paymentChannel") in listOf("wechat", "alipay")) channel = value.s("paymentChannel")
        // Any final status ends the payment flow: the stored payment record and both in-flight
        // flags are cleared.
        if (value.s("status") != "pending") { MallPaymentBridge.clear(host, orderNo); querying = false; launching = false }
        render()
    }
    private fun loadChannels() {
        request("Mall/home") { value, error ->
            if (error != null) { host.alert(error.message); return@request }
            // A missing array gives an empty list; unknown channel names are dropped.
            channels = (value as? JSONObject)?.a("paymentChannels")?.strings()?.filter { it == "wechat" || it == "alipay" }.orEmpty()
            channelsLoaded = true
            // If the current choice is not offered, the first offered one is used. With none
            // offered it becomes empty, which keeps the confirm button disabled.
            if (channel !in channels) channel = channels.firstOrNull().orEmpty()
            render()
        }
    }
    /**
     * Example: expiresAt 1000, serverTime 900, 30 s elapsed since receipt gives 1000 - 900 - 30 =
     * 70 seconds. With no order it is negative.
     */
    private fun remaining() = (order?.optLong("expiresAt") ?: 0) - serverTime - (SystemClock.elapsedRealtime() - receivedAt) / 1000
    private fun tick() {
        if (!visiblePage) return
        val value = order ?: return
        if (value.s("status") != "pending") return
        val seconds = remaining()
        // Example: 3725 seconds formats as 01:02:05.
        countdown?.text = if (seconds <= 0) "支付已过期，正在确认订单状态" else String.format(Locale.CHINA, "支付剩余时间：%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        // Paying needs time left, no request or launch in progress, an offered channel and no
        // payment already recorded for this order.
        confirmPayment.isEnabled = seconds > 0 && !busy && !querying && !launching && channel in channels && MallPaymentBridge.order(host) != orderNo
        confirmPayment.alpha = if (confirmPayment.isEnabled) 1f else if (seconds <= 0) 0.45f else 0.55f
        // On expiry asks the server to cancel, silently, at most once a minute. Because the path
        // starts with MallPayment/, the reply is accepted and re-rendered directly.
        if (seconds <= 0 && !busy && !querying && !launching && SystemClock.elapsedRealtime() >= nextExpiryCheck) { nextExpiryCheck = SystemClock.elapsedRealtime() + 60_000; operate("MallPayment/cancel", silent = true) }
    }
    /**
     * Appends one card to body. highlightedAction switches to a red fill with white text; action
     * makes the whole card clickable.
     */
    private fun detailCard(title: String, detail: String, section: String = "", cover: String = "", disclosure: Boolean = false, highlightedAction: Boolean = false, action: (() -> Unit)? = null) {
        val card = ui.column(); card.setPadding(ui.dp(18), ui.dp(16), ui.dp(18), ui.dp(16))
        card.background = if (highlightedAction) ui.shape(ui.red, 24) else ui.shape(ui.raised, 18).apply { setStroke(ui.dp(1), ui.line) }
        if (section.isNotEmpty()) { card.addView(ui.label(section, 16, if (highlightedAction) Color.WHITE else ui.text, true)); ui.space(card, 15) }
        val row = ui.row(); row.gravity = Gravity.TOP
        if (cover.isNotEmpty()) row.addView(ui.image(cover, 64).apply { background = ui.shape(ui.bg, 10) }, LinearLayout.LayoutParams(ui.dp(64), ui.dp(64)).apply { rightMargin = ui.dp(14) })
        row.addView(ui.column().apply {
            addView(ui.label(title, 17, if (highlightedAction) Color.WHITE else ui.text, true).apply { maxLines = 2 }); ui.space(this, 7)
            addView(ui.label(detail, 15, if (highlightedAction) Color.WHITE else ui.secondary).apply { setLineSpacing(0f, 1f) })
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        if (disclosure) row.addView(ui.label("›", 24, if (highlightedAction) Color.WHITE else ui.secondary), LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL; leftMargin = ui.dp(8) })
        card.addView(row); action?.let { onClick -> card.setOnClickListener { onClick() } }
        body.addView(card, LinearLayout.LayoutParams(-1, -2).apply { topMargin = ui.dp(6); bottomMargin = ui.dp(6) })
    }
    private fun detailAction(title: String, color: Int, action: () -> Unit) {
        val button = ui.button(title, true, action).apply { textSize = 16f; background = ui.shape(color, 14) }
        body.addView(button, LinearLayout.LayoutParams(ui.dp(150), ui.dp(48)).apply { gravity = Gravity.CENTER_HORIZONTAL; topMargin = ui.dp(16); bottomMargin = ui.dp(16) })
    }
    private fun render() {
        // Body is rebuilt from scratch each time. countdown is cleared so tick never writes to a
        // detached view from a previous render.
        val value = order ?: return; body.removeAllViews(); countdown = null
        val pending = value.s("status") == "pending"; bar.isVisible = pending
        if (visiblePage) host.header(if (pending) "立即支付" else "订单详情")
        if (pending) {
            val payment = FrameLayout(host)
            payment.addView(View(host).apply { background = ui.shape(if (ui.dark) ui.bg else ui.raised, 18) }, FrameLayout.LayoutParams(-1, ui.dp(236)))
            // Places a single-line label at a fixed dp offset inside the 236dp panel; offsets
            // below are stacked by hand.
            fun label(text: String, size: Int, color: Int, bold: Boolean, top: Int, height: Int, centered: Boolean = true) = ui.label(text, size, color, bold).apply {
                gravity = if (centered) Gravity.CENTER else Gravity.CENTER_VERTICAL; maxLines = 1; ellipsize = TextUtils.TruncateAt.MIDDLE; setLineSpacing(0f, 1f)
                payment.addView(this, FrameLayout.LayoutParams(-1, ui.dp(height)).apply { leftMargin = ui.dp(20); rightMargin = ui.dp(20); topMargin = ui.dp(top) })
            }
            label("待付款", 16, ui.text, true, 18, 24)
            label(money(value.optLong("payAmountFen")), 32, ui.red, true, 48, 52).typeface = Typeface.DEFAULT_BOLD
            label("订单号 $orderNo", 12, ui.secondary, false, 112, 22)
            countdown = label("支付剩余时间：计算中", 14, ui.red, true, 140, 22)
            label("支付方式", 14, ui.text, true, 178, 22, false)
            val options = ui.row()
            // Before channels load both options show; afterwards only offered ones.
            listOf("wechat", "alipay").filter { !channelsLoaded || it in channels }.forEachIndexed { index, item ->
                val button = ui.button(if (item == "wechat") "微信支付" else "支付宝", false) {
                    // Switching is ignored while any request or launch is active, or once a
                    // payment is recorded for this order.
                    if (!busy && !launching && !querying && item in channels && MallPaymentBridge.order(host) != orderNo) { channel = item; render() }
                }.apply {
                    textSize = 15f; minHeight = 0; setPadding(0, 0, 0, 0); isEnabled = !channelsLoaded || item in channels; alpha = if (isEnabled) 1f else 0.45f
                    background = ui.shape(if (ui.dark) ui.bg else if (item == channel) ColorUtils.blendARGB(ui.raised, ui.red, 0.08f) else ui.raised, 10, if (item == channel) ui.red else ui.line)
                    setTextColor(if (item == channel) ui.red else ui.text)
                }
                options.addView(button, LinearLayout.LayoutParams(0, ui.dp(38), 1f).apply { if (index > 0) leftMargin = ui.dp(12) })
            }
            payment.addView(options, FrameLayout.LayoutParams(-1, ui.dp(38)).apply { leftMargin = ui.dp(20); rightMargin = ui.dp(20); topMargin = ui.dp(208) })
            body.addView(payment, LinearLayout.LayoutParams(-1, ui.dp(252)))
            // Loaded but empty means payment is unavailable. Not loaded, for example after a
            // failed request, offers a retry.
            if (channelsLoaded && channels.isEmpty()) body.addView(ui.button("支付尚未开放，点击刷新") { loadChannels() })
            else if (!channelsLoaded) body.addView(ui.button("加载支付方式") { loadChannels() }.apply { background = null })
            // Calling tick now fills the countdown and button state without waiting up to a second
            // for the ticker.
            confirmPayment.text = "确认支付 ${money(value.optLong("payAmountFen"))}"; tick(); return
        }
        // After-sale state comes from afterSale.status, else afterSaleStatus, else "refunded" when
        // the order itself is refunded.
        val status = value.s("status"); val statusText0 = value.o("afterSale").s("status"); val saleState = statusText0.ifEmpty { value.s("afterSaleStatus") }.ifEmpty { if (status == "refunded") "refunded" else "" }
        // A refunded order with refunded after-sale shows only the after-sale text. Another active
        // after-sale state shows "order status/after-sale status". "none" or empty shows just the
        // order status.
        val statusText = if (saleState.isNotEmpty() && saleState != "none") if (status == "refunded" && saleState == "refunded") afterSaleStatusText(saleState) else "${statusText(status)}/${afterSaleStatusText(saleState)}" else statusText(status)
        // Closed orders reuse the secondary text color with alpha forced to 0x99.
        val statusColor = when (value.s("status")) { "pending", "paid" -> 0xFFFF9F0A.toInt(); "shipped" -> 0xFF007AFF.toInt(); "completed" -> 0xFF34C759.toInt(); "refunded" -> 0xFFAF52DE.toInt(); "closed" -> (ui.secondary and 0x00FFFFFF) or (0x99 shl 24); else -> ui.red }
        ui.column().apply {
            setPadding(ui.dp(24), ui.dp(28), ui.dp(24), ui.dp(26)); minimumHeight = ui.dp(164); setBackgroundColor(ColorUtils.blendARGB(ui.bg, statusColor, 0.10f))
            addView(ui.row().apply {
                val mark = android.widget.FrameLayout(host).apply {
                    background = ui.shape(statusColor, 24)
                    addView(MallIcon(host, when (value.s("status")) { "pending" -> "clock_fill"; "shipped" -> "truck_fill"; "completed" -> "check_seal_fill"; "refunded" -> "refund_circle_fill"; "closed" -> "close_circle_fill"; else -> "box_fill" }, Color.WHITE, statusColor), FrameLayout.LayoutParams(ui.dp(26), ui.dp(26), Gravity.CENTER))
                }
                addView(mark, LinearLayout.LayoutParams(ui.dp(48), ui.dp(48)))
                addView(ui.column().apply {
                    addView(ui.label(statusText, 24, statusColor, true).apply { typeface = Typeface.create("sans-serif", Typeface.BOLD) })
                    ui.space(this, 4); addView(ui.label(if (value.s("status") == "shipped") "商品正在配送中" else "订单状态实时更新中", 13, ui.secondary, true))
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = ui.dp(16) })
            })
            ui.space(this, 10)
            addView(ui.row().apply {
                addView(ui.label("订单号 $orderNo", 13, ui.secondary, true).apply { maxLines = 1; ellipsize = TextUtils.TruncateAt.MIDDLE }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(ui.button("复制") { host.copy("订单号", orderNo) }.apply { background = null; setPadding(0, 0, 0, 0) }, LinearLayout.LayoutParams(ui.dp(44), ui.dp(44)))
            })
            // Negative margins stretch the header 16dp past the body on the left, right and top.
            body.addView(this, LinearLayout.LayoutParams(-1, -2).apply { leftMargin = -ui.dp(16); rightMargin = -ui.dp(16); topMargin = -ui.dp(16); bottomMargin = ui.dp(6) })
        }
        val address = value.o("address")
        detailCard("${address.s("receiver")}  ${address.s("mobile")}", addressText(address), "收货地址")
        // Sums non-negative quantities, falling back to the row count when the sum is zero.
        // Example: quantities 2 and 3 give 5; both missing give 2.
        val items = value.a("items").objects(); val count = items.sumOf { it.optInt("quantity").coerceAtLeast(0) }.takeIf { it > 0 } ?: items.size
        items.forEachIndexed { index, item -> detailCard(item.s("title"), "${specs(item.o("specs"))} · ${money(item.optLong("priceFen"))} × ${item.s("quantity")}", if (index == 0) "商品清单  ·  $count 件" else "", item.s("cover")) }
        // Values above 1e12 are treated as milliseconds, smaller ones as seconds. Example:
        // 1700000000 is multiplied by 1000 before formatting.
        val paidAt = value.optLong("paidAt"); val paidDate = if (paidAt > 0) SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(if (paidAt > 1_000_000_000_000) paidAt else paidAt * 1000)) else "—"
        val channelText = when (value.s("paymentChannel")) { "wechat" -> "微信"; "alipay" -> "支付宝"; else -> "—" }
        detailCard("实付款 ${money(value.optLong("payAmountFen"))}", "含运费 ${money(value.optLong("shippingFen"))}\n付款时间：$paidDate\n支付方式：$channelText\n留言备注：${value.s("remark").ifEmpty { "无" }}", "费用明细")
        value.optJSONObject("shipment")?.let { detailCard("物流信息", "${it.s("carrier")} ${it.s("trackingNo")}\n点击复制单号", action = { host.copy("物流单号", it.s("trackingNo")) }) }
        value.optJSONObject("afterSale")?.let { sale ->
            detailCard(afterSaleStatusText(sale.s("status")), "申请原因：${sale.s("reason")}\n处理说明：${sale.s("reviewNote")}")
            if (sale.s("status") == "awaiting_return") {
                detailCard("退货地址", value.s("returnAddress"))
                // The card is highlighted once a return carrier or tracking number has been
                // entered.
                detailCard("填写退货物流", "${sale.s("returnCarrier")} ${sale.s("returnTracking")}", disclosure = true, highlightedAction = sale.s("returnCarrier").isNotBlank() || sale.s("returnTracking").isNotBlank(), action = { form("退货物流", listOf(Triple("carrier", "物流公司", sale.s("returnCarrier")), Triple("trackingNo", "物流单号", sale.s("returnTracking"))), "MallOrder/returnParcel") })
            }
        }
        // Action buttons appear only for actions the server lists as allowed.
        val actions = value.a("allowedActions").strings()
        if ("receive" in actions) detailAction("确认收货", ui.blue) { host.confirm("已收到并确认商品？") { operate("MallOrder/receive") } }
        if ("afterSale" in actions) detailAction("申请售后", ui.red) { form("申请售后", listOf(Triple("reason", "申请原因（500字以内）", "")), "MallOrder/afterSale") }
    }
    /**
     * Payment paths accept the response in place. Other paths, and failed requests of any path,
     * refetch the detail. silent suppresses only the error message.
     */
    private fun operate(path: String, extra: JSONObject = obj(), silent: Boolean = false) {
        if (busy) return; busy = true; extra.put("orderNo", orderNo)
        request(path, extra, true) { value, error ->
            busy = false
            if (error != null) { if (!silent) fail(error) } else if (path.startsWith("MallPayment/")) { accept(value as? JSONObject ?: obj()); return@request }
            load()
        }
    }
    /**
     * Polls the payment result once a second until it leaves pending, the budget runs out or the
     * page hides. query(4) sends up to five requests.
     */
    private fun query(retries: Int) {
        if (busy || querying || launching || !visiblePage) return
        querying = true
        fun attempt(left: Int) {
            if (disposed || !visiblePage) { querying = false; return }
            busy = true; tick()
            request("MallPayment/query", obj("orderNo" to orderNo), true) { value, error ->
                busy = false; refresh.isRefreshing = false
                val status = (value as? JSONObject)?.let { it.s("status") }
                // The condition groups as (no error and not pending) or out of retries or hidden.
                if (error == null && status != "pending" || left <= 0 || !visiblePage) {
                    querying = false
                    if (error == null && value is JSONObject) {
                        // The payment record is cleared even if still pending, so the next reload
                        // takes the plain detail path.
                        MallPaymentBridge.clear(host, orderNo); accept(value); if (!channelsLoaded && value.s("status") == "pending") loadChannels()
                        // No toast for query(0), which already follows an alert.
                        if (value.s("status") == "pending" && retries > 0) host.toast("支付结果确认中，请稍后刷新订单")
                    } else { load(); host.alert("支付结果确认中，请稍后刷新订单") }
                } else handler.postDelayed({ attempt(left - 1) }, 1000)
            }
        }
        attempt(retries)
    }
    /**
     * Requires a valid login, time left and an offered channel, with nothing in flight.
     */
    private fun prepare() {
        if (busy || launching || querying || remaining() <= 0 || channel !in channels || !host.login()) return
        MallPaymentBridge.order(host).takeIf { it.isNotEmpty() }?.let {
            // A payment recorded for this order is re-queried. One recorded for another order
            // blocks new payments and offers to open that order.
            if (it == orderNo) query(4) else host.confirm("上次付款结果尚未确认，前往查看？") { host.push("order", obj("orderNo" to it)) }
            return
        }
        if (channel == "wechat" && WXAPIFactory.createWXAPI(host, null).isWXAppInstalled.not()) { host.alert("请先安装微信或选择支付宝"); return }
        busy = true; tick()
        // The channel is captured now so a later change cannot mismatch the returned parameters.
        val selectedChannel = channel
        request("MallPayment/prepare", obj("orderNo" to orderNo, "channel" to channel), true) { value, error ->
            busy = false; if (!visiblePage) return@request
            if (error != null) { fail(error); load(); return@request }
            val parameters = (value as? JSONObject)?.o("parameters") ?: obj()
            val required = if (selectedChannel == "wechat") listOf("appid", "partnerid", "prepayid", "noncestr", "package", "sign", "timestamp") else listOf("orderString")
            // Every field the chosen SDK needs must be non-empty before launching.
            if (required.any { parameters.s(it).isEmpty() }) { host.alert("支付参数异常，请稍后重试"); return@request }
            // Recorded before leaving the app, so returning to the page goes through reload and
            // queries the result.
            if (!MallPaymentBridge.mark(host, orderNo)) { host.alert("无法保存付款记录，请稍后重试"); return@request }
            launching = true; tick()
            if (selectedChannel == "wechat") {
                val api = WXAPIFactory.createWXAPI(host, parameters.s("appid")); api.registerApp(parameters.s("appid"))
                val request = PayReq().apply { appId = parameters.s("appid"); partnerId = parameters.s("partnerid"); prepayId = parameters.s("prepayid"); nonceStr = parameters.s("noncestr"); timeStamp = parameters.s("timestamp"); packageValue = parameters.s("package"); sign = parameters.s("sign"); extData = "latin100.mall:$orderNo" }
                // A thrown exception counts as not opened.
                val opened = runCatching { api.sendReq(request) }.getOrDefault(false)
                // Only the launch attempt is tracked; the result is confirmed later by querying
                // the server.
                launching = false
                if (!opened) { host.alert("未能打开微信，请查询付款结果后重试"); query(0) }
            } else {
                val activity = host
                // payV2 blocks, so it runs off the main thread. Its result is ignored and the
                // server is queried instead.
                Thread {
                    runCatching { PayTask(activity).payV2(parameters.s("orderString"), true) }
                    activity.runOnUiThread {
                        launching = false
                        // Queries only if the page still lives, is visible and its owner still
                        // matches MallApi.owner().
                        if (!disposed && owner == MallApi.owner() && visiblePage) query(4)
                    }
                }.start()
            }
        }
    }
    /**
     * Passes only field keys with initial values; returnParcel tells the form page whether this is
     * return logistics or a new after-sale request.
     */
    private fun form(title: String, fields: List<Triple<String, String, String>>, path: String) {
        if (busy) return
        val values = JSONObject(); fields.forEach { values.put(it.first, it.third) }
        host.push("afterSaleForm", obj("orderNo" to orderNo, "returnParcel" to (path == "MallOrder/returnParcel"), "values" to values))
    }
}
