/*
 * Holds one page of ItemXX entries with paging counters; pagesize is an Int here, total a string.
 */
package com.quavovo.latin100.bean

data class MySongListBean(
    val currentpage: Int,
    val items: List<ItemXX>,
    val nextpage: Int,
    val pagesize: Int,
    val total: String,
    val totalpage: Int
)
