/*
 * Shows after-sales refund records as a vertical list of cards. Each time the page is shown it
 * calls reload. reload uses the shared busy flag to block overlapping requests, fetches
 * MallOrder/afterSales and then rebuilds body. Each record becomes a card with the refund amount,
 * a status pill, the order number, item rows, the reason and the application time. Tapping a card
 * pushes the order route with that record's orderNo. A failed request shows an empty state whose
 * retry action calls reload again.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

internal class MallAfterSalesPage(
    host: MallHostActivity,
) : MallListPage(host, MallRoute("afterSales"), "售后 / 退款") {
    /**
     * Fetches fresh data every time the page becomes visible, not just on first display.
     */
    override fun onShow() {
        super.onShow()
        reload()
    }

    override fun reload() {
        // With no session or a request already in flight, only the pull-to-refresh spinner is
        // stopped so it does not keep spinning. This also stops two concurrent responses from both
        // appending cards.
        if (!session() || busy) {
            refresh.isRefreshing = false
            return
        }
        // The callback clears busy on both the error and success paths, so a failed request does
        // not block later reloads.
        busy = true
        request("MallOrder/afterSales") { data, error ->
            busy = false
            refresh.isRefreshing = false
            if (error != null) {
                empty(error.message) { reload() }
                return@request
            }
            // Old cards are cleared only once a successful response arrives, so repeated reloads
            // never duplicate cards.
            body.removeAllViews()
            // A response that is not a JSONArray is treated the same as an empty list.
            val rows = (data as? JSONArray)?.objects() ?: emptyList()
            if (rows.isEmpty()) empty("暂无售后记录")
            rows.forEach { record ->
                val status = record.s("status")
                val card = ui.card(body).apply {
                    background = ui.shape(ui.raised, 16).apply {
                        setStroke(ui.dp(1), ui.line)
                    }
                    (layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = ui.dp(18)
                }
                card.addView(ui.row().apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // Reads amountFen and falls back to amount_fen, then to 0. For example,
                    // {"amount_fen":1250} gives 1250.
                    val amount = record.optLong("amountFen", record.optLong("amount_fen"))
                    addView(ui.label("", 12, ui.secondary).apply {
                        setLineSpacing(ui.dp(4).toFloat(), 1f)
                        text = SpannableStringBuilder("退款金额\n${money(amount)}").apply {
                            // The spans start where the amount text begins, so only the second
                            // line is enlarged, coloured and bolded. money(amount) must return the
                            // same string both times it is called.
                            val start = length - money(amount).length
                            // AbsoluteSizeSpan's int constructor takes pixels, so 23sp is
                            // converted using the display metrics.
                            setSpan(
                                AbsoluteSizeSpan(
                                    TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_SP,
                                        23f,
                                        this@MallAfterSalesPage.resources.displayMetrics,
                                    ).toInt(),
                                ),
                                start,
                                length,
                                0,
                            )
                            setSpan(
                                ForegroundColorSpan(ui.red),
                                start,
                                length,
                                0,
                            )
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                start,
                                length,
                                0,
                            )
                        }
                    }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    // Only the refunded status gets the purple literal colour; every other status
                    // uses ui.red.
                    val bubbleColor = if (status == "refunded") 0xFFAF52DE.toInt() else ui.red
                    addView(
                        ui.label("  ${afterSaleStatusText(status)}  ", 13, bubbleColor, true).apply {
                            gravity = Gravity.CENTER
                            // Keeps the RGB bits of the bubble colour and sets alpha to 0x1F,
                            // giving a faint tint. For example, 0xFFAF52DE becomes 0x1FAF52DE.
                            background = ui.shape((bubbleColor and 0x00FFFFFF) or 0x1F000000, 13)
                            minWidth = ui.dp(84)
                            setPadding(ui.dp(8), 0, ui.dp(8), 0)
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ui.dp(28),
                        ),
                    )
                })
                ui.space(card, 13)
                // A full-width (-1 is MATCH_PARENT), one-pixel-high divider between the header row
                // and the details.
                card.addView(View(host).apply { setBackgroundColor(ui.line) },
                    LinearLayout.LayoutParams(-1, 1))
                ui.space(card, 12)
                card.addView(ui.label("订单号  ${record.s("orderNo")}", 12, ui.secondary).apply {
                    maxLines = 1
                    // Middle ellipsizing keeps both the start and the end of a long order number
                    // visible.
                    ellipsize = TextUtils.TruncateAt.MIDDLE
                })
                record.a("items").objects().forEach { item ->
                    card.addView(ui.row().apply {
                        gravity = Gravity.CENTER_VERTICAL
                        // Uses cover when present and falls back to productCover when cover is
                        // empty.
                        addView(
                            ui.image(
                                item.s("cover").ifEmpty { item.s("productCover") },
                                64,
                            ),
                        )
                        addView(ui.column().apply {
                            addView(ui.label(item.s("title"), 15, ui.text, true).apply {
                                maxLines = 2
                            })
                            // specs may arrive as an object or as a JSON string. Anything else, or
                            // a string that fails to parse, becomes an empty object.
                            val specs = runCatching {
                                when (val value = item.opt("specs")) {
                                    is JSONObject -> value
                                    is String -> JSONObject(value)
                                    else -> JSONObject()
                                }
                            }.getOrDefault(JSONObject())
                            // Keys are sorted so the order does not depend on JSON key order. For
                            // example, {"size":"M","color":"red"} gives "red / M".
                            val description = specs.keys().asSequence().toList().sorted().joinToString(" / ") {
                                specs.s(it)
                            }
                            ui.space(this, 5)
                            // The " · " separator is added only when there is a spec description.
                            // Price falls back from priceFen to price_fen, and quantity defaults
                            // to "1".
                            addView(ui.label(
                                "$description${if (description.isEmpty()) "" else " · "}${
                                    money(item.optLong("priceFen", item.optLong("price_fen")))
                                } × ${item.optString("quantity", "1")}",
                                13,
                                ui.secondary,
                            ).apply {
                                maxLines = 1
                            })
                        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                            leftMargin = ui.dp(12)
                        })
                    }, LinearLayout.LayoutParams(-1, -2).apply {
                        topMargin = ui.dp(10)
                    })
                }
                ui.space(card, 10)
                card.addView(ui.label(
                    "申请原因：${record.s("reason").ifEmpty { "未填写" }}",
                    14,
                    ui.text,
                ).apply { maxLines = 2 })
                // For example, 1_700_000_000 is at most 1e12, so it is multiplied by 1000. A value
                // of 0 or below leaves the date text, and so the label, blank.
                val rawCreated = record.optLong("createdAt", record.optLong("created_at"))
                // Values up to 1e12 are treated as seconds and converted to milliseconds.
                val createdText = if (rawCreated <= 0) ""
                else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                    .format(Date(if (rawCreated > 1_000_000_000_000) rawCreated else rawCreated * 1000))
                card.addView(ui.row().apply {
                    gravity = Gravity.CENTER_VERTICAL
                    // This spacer is added to card inside the apply block, which runs before the
                    // row is attached, so the spacer sits above the row.
                    ui.space(card, 8)
                    addView(ui.label(
                        if (createdText.isEmpty()) "" else "申请时间  $createdText",
                        11,
                        ui.secondary,
                    ), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                    addView(ui.label("查看订单详情  ›", 12, ui.red, true))
                })
                // The listener is on the whole card rather than only the detail label, so a tap
                // anywhere on the card opens the order page.
                card.setOnClickListener { host.push(
                    "order",
                    obj("orderNo" to record.s("orderNo")),
                ) }
            }
        }
    }
}
