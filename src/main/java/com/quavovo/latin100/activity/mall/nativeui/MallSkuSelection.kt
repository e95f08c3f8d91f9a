/*
 * Holds a product's SKU choice as a dimension-to-value map plus a quantity clamped to 1..99. The
 * init preselects the SKU whose id equals initialId, or else the first enabled one with stock
 * above zero. choose sets one dimension; if no available SKU then matches the whole map, it copies
 * the specs of the first available SKU with that value. changeQuantity caps the count by the
 * matched SKU's stock, and while locked is set, both methods return false.
 */
package com.quavovo.latin100.activity.mall.nativeui

import org.json.JSONObject

class MallSkuSelection(
    product: JSONObject,
    initialId: String = "",
    initialQuantity: Int = 1
) {
    val skus = product.array("skus").objects()
    val selected: MutableMap<String, String> = linkedMapOf()
    var quantity = initialQuantity.coerceIn(1, 99)
        private set
    var locked = false

    // First available SKU whose specs all match the current selection
    val sku: JSONObject?
        get() = skus.firstOrNull { available(it) && it.jsonObject("specs").keys().asSequence().all { k -> it.jsonObject("specs").string(k) == selected[k] } }

    /**
     * Stock must cover the current quantity, so with quantity 3 a SKU holding 2 counts as
     * unavailable for sku, possible and choose.
     */
    private fun available(sku: JSONObject) = sku.flag("enabled") && sku.optInt("availableStock") >= quantity
    private fun selectAll(sku: JSONObject) {
        selected.clear()
        sku.jsonObject("specs").let { specs -> specs.keys().forEach { selected[it] = specs.string(it) } }
    }

    init {
        (skus.firstOrNull { it.string("id") == initialId } ?: skus.firstOrNull { it.flag("enabled") && it.optInt("availableStock") > 0 })
            ?.let(::selectAll)
    }

    fun possible(dimension: String, value: String) =
        skus.any { available(it) && it.jsonObject("specs").string(dimension) == value }

    fun choose(dimension: String, value: String): Boolean {
        if (locked || !possible(dimension, value)) return false
        selected[dimension] = value
        if (sku == null) skus.firstOrNull { available(it) && it.jsonObject("specs").string(dimension) == value }?.let(::selectAll)
        return true
    }

    fun changeQuantity(delta: Int): Boolean {
        val next = quantity + delta
        // With no matched SKU the upper bound falls back to the current quantity, so the count can
        // only go down.
        if (locked || next !in 1..minOf(99, sku?.optInt("availableStock") ?: quantity)) return false
        quantity = next
        return true
    }
}
