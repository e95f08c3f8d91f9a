/*
 * Holds one offer's title, type, years and prices, with every value kept as a string.
 */
package com.quavovo.latin100.bean

/**
 * isCheck is the only var here, and it counts in equals and hashCode, so toggling it changes
 * equality.
 */
data class VipLimitBean(
    val createdAt: String,
    val discountedPrice: String,
    val id: String,
    val originalPrice: String,
    val recommend: String,
    val renewOriginalPrice: String,
    val renewalDiscount: String,
    val title: String,
    val type: String,
    val years: String,
    // 是否选中
    var isCheck:Boolean = false
)
