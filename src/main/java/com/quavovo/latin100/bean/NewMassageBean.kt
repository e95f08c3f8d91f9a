/*
 * Holds one page of ItemMassage entries with paging counters, keeping total as a string.
 */
package com.quavovo.latin100.bean

data class NewMassageBean(
    val currentpage: Int,
    val items: List<ItemMassage>,
    val nextpage: Int,
    val pagesize: Int,
    val total: String,
    val totalpage: Int
)
