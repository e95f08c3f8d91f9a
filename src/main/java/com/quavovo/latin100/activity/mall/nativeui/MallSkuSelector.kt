/*
 * Builds a product's spec and quantity picker on top of MallSkuSelection: one horizontally
 * scrolling chip row per spec dimension, then minus, count and plus controls and a stock hint.
 * Chip and button clicks go to the selection state. Only when the state accepts a change does the
 * view refresh through update and then call changed. Setting locked does not restyle anything by
 * itself; update does.
 */
package com.quavovo.latin100.activity.mall.nativeui

import android.text.TextUtils
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject

class MallSkuSelector(
    val ui: MallStyle,
    val product: JSONObject,
    initialId: String = "",
    initialQuantity: Int = 1,
    val changed: () -> Unit
) {
    val view = ui.column()
    private val state = MallSkuSelection(product, initialId, initialQuantity)
    val skus: List<JSONObject> get() = state.skus
    private val selected: Map<String, String> get() = state.selected
    private val chips = mutableListOf<Triple<TextView, String, String>>()
    private val quantityLabel = ui.label("", 15, ui.text, true)
    private val hint = ui.label("", 12, ui.secondary)
    private val minus = quantityButton("minus", "减少数量", -1)
    private val plus = quantityButton("plus", "增加数量", 1)
    val quantity: Int get() = state.quantity
    var locked: Boolean
        get() = state.locked
        set(value) { state.locked = value }
    val sku: JSONObject? get() = state.sku

    /**
     * A focusable frame with a centred 16dp icon and a description, whose click forwards a delta
     * of -1 or +1 to changeQuantity.
     */
    private fun quantityButton(icon: String, description: String, delta: Int) = FrameLayout(ui.c).apply {
        contentDescription = description
        isFocusable = true
        addView(MallIcon(ui.c, icon, ui.text), FrameLayout.LayoutParams(ui.dp(16), ui.dp(16), Gravity.CENTER))
        setOnClickListener { changeQuantity(delta) }
    }

    init {
        // Dimensions are the union of spec keys across all SKUs, deduplicated and sorted
        // alphabetically, so row order does not follow key order in the JSON.
        val dimensions = skus.flatMap { it.jsonObject("specs").keys().asSequence() }
            .distinct()
            .sorted()

        view.addView(ui.label("选择规格", 17, ui.text, true))
        ui.space(view, 12)

        dimensions.forEach { dimension ->
            view.addView(ui.label(dimension, 13, ui.secondary))
            ui.space(view, 6)
            val scroll = HorizontalScrollView(ui.c).apply { isHorizontalScrollBarEnabled = false }
            val row = ui.row()
            // Values are gathered in SKU order with empty ones dropped and duplicates removed, so
            // a value shared by several SKUs yields a single chip.
            skus.map { it.jsonObject("specs").string(dimension) }
                .filter { it.isNotEmpty() }
                .distinct()
                .forEach { value ->
                    val chip = ui.button(value) { choose(dimension, value) }
                    chip.minHeight = 0
                    chip.textSize = 13f
                    chip.minWidth = ui.dp(60)
                    chip.maxWidth = ui.dp(180)
                    chip.maxLines = 1
                    chip.ellipsize = TextUtils.TruncateAt.END
                    chip.setPadding(ui.dp(15), 0, ui.dp(15), 0)
                    row.addView(chip, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ui.dp(36)).apply {
                        rightMargin = ui.dp(9)
                    })
                    chips += Triple(chip, dimension, value)
                }
            scroll.addView(row)
            view.addView(scroll)
            ui.space(view, 12)
        }

        val action = ui.row()
        action.addView(ui.label("购买数量"), LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        minus.minimumHeight = 0
        plus.minimumHeight = 0
        action.addView(minus, LinearLayout.LayoutParams(ui.dp(36), ui.dp(36)))
        quantityLabel.gravity = Gravity.CENTER
        action.addView(quantityLabel, LinearLayout.LayoutParams(ui.dp(44), ui.dp(36)))
        action.addView(plus, LinearLayout.LayoutParams(ui.dp(36), ui.dp(36)))
        view.addView(action)
        ui.space(view, 10)
        view.addView(hint)
        update()
    }

    private fun choose(dimension: String, value: String) {
        if (state.choose(dimension, value)) {
            update()
            changed()
        }
    }

    private fun changeQuantity(delta: Int) {
        if (state.changeQuantity(delta)) {
            update()
            changed()
        }
    }

    fun update() {
        chips.forEach { (view, dimension, value) ->
            val enabled = state.possible(dimension, value)
            val active = selected[dimension] == value
            // A chip that no available SKU offers is disabled and dimmed to 35%, yet may still be
            // highlighted as selected. Locking disables every chip but leaves its alpha unchanged.
            view.isEnabled = enabled && !locked
            view.alpha = if (enabled) 1f else .35f
            view.background = ui.shape(ui.bg, 18, if (active) ui.red else ui.line)
            view.setTextColor(if (active) ui.red else ui.text)
        }
        quantityLabel.text = quantity.toString()
        minus.isEnabled = !locked && quantity > 1
        // This uses the same bound that changeQuantity enforces: with stock 5 and quantity 5, plus
        // is disabled, and with no matched SKU it is always off.
        plus.isEnabled = !locked && sku != null && quantity < minOf(99, sku?.optInt("availableStock") ?: 0)
        listOf(minus, plus).forEach {
            // Both buttons are restyled on each pass, with a stroke of at least 1 px and an alpha
            // that follows isEnabled.
            it.background = ui.shape(ui.bg, 18).apply { setStroke(maxOf(1, ui.dp(1) / 2), ui.line) }
            it.alpha = if (it.isEnabled) 1f else .35f
        }
        // Shows the matched SKU's specs and stock, or a prompt to pick an in-stock spec when no
        // SKU matches.
        hint.text = sku?.let { safe -> "已选 ${specs(safe.jsonObject("specs"))} · 库存${safe.string("availableStock")}件" }
            ?: "请选择有库存的规格"
    }
}
