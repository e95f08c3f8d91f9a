/*
 * Holds one page of ItemX entries with paging counters, keeping pagesize and total as strings.
 */
package com.quavovo.latin100.bean

data class MyCollectSongListBean(
    val currentpage: Int,
    val items: List<ItemX>,
    val nextpage: Int,
    val pagesize: String,
    val total: String,
    val totalpage: Int
)
