package com.quavovo.latin100.activity.mall.nativeui

import java.math.BigDecimal
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

internal fun obj(vararg fields: Pair<String, Any?>): JSONObject = JSONObject().apply { fields.forEach { put(it.first, it.second) } }
/**
 * Returns an empty string for a missing key or a JSON null, so callers never see the literal
 * "null" that optString would give.
 */
internal fun JSONObject.s(key: String): String = if (isNull(key)) "" else optString(key, "")
internal fun JSONObject.o(key: String): JSONObject = optJSONObject(key) ?: JSONObject()
internal fun JSONObject.a(key: String): JSONArray = optJSONArray(key) ?: JSONArray()
/**
 * Accepts both a JSON boolean true and the string or number "1" as true.
 */
internal fun JSONObject.b(key: String): Boolean = optBoolean(key, false) || s(key) == "1"
internal fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }
internal fun JSONArray.strings(): List<String> = (0 until length()).map { optString(it) }
/**
 * Amounts are integer fen; scale 2 turns 12345 into "¥123.45" and 5 into "¥0.05".
 */
internal fun money(fen: Long): String = "¥${BigDecimal.valueOf(fen, 2).toPlainString()}"

/**
 * Keys are sorted so the same spec object always renders its values in the same order.
 */
internal fun specs(value: JSONObject): String = value.keys().asSequence().toList().sorted().joinToString(" / ") { value.s(it) }
internal fun addressText(value: JSONObject): String = listOf("province", "city", "district", "detail").joinToString("") { value.s(it) }

internal fun statusText(value: String): String = mapOf("pending" to "待付款", "paid" to "待发货", "shipped" to "待收货", "completed" to "已完成", "closed" to "已关闭", "refunded" to "已退款", "requested" to "待审核", "awaiting_return" to "待退货", "refunding" to "退款中", "rejected" to "售后已拒绝", "none" to "")[value] ?: value
internal fun afterSaleStatusText(value: String): String = mapOf("requested" to "售后待审核", "awaiting_return" to "售后待退货", "refunding" to "售后退款中", "refunded" to "售后已退款", "rejected" to "售后已拒绝")[value] ?: "售后${statusText(value)}"

internal fun requestKey(): String = UUID.randomUUID().toString()
