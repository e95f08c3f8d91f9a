/*
 * Holds one push message; createdAt alone is reassignable, and pushdata, title and readStatus may
 * be null.
 */
package com.quavovo.latin100.bean

data class ItemMassage(
    var createdAt: String?,
    val id: String,
    val isDel: String,
    val param: String,
    val pushTime: String,
    val pushTimeType: String,
    val pushType: String,
    val pushdata: JpushBean?,
    val status: String,
    val title: String?,
    val readStatus: Int?,
    val type: String
)
