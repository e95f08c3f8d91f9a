/*
 * Holds one list entry; only title may be null, and hot is an Int.
 */
package com.quavovo.latin100.bean

data class Item(
    val cover: String,
    val hot: Int,
    val id: String,
    val title: String?
)
