/*
 * Carries one page of Item entries with paging counters, and total arrives as a String, not an
 * Int.
 */
package com.quavovo.latin100.bean

data class SongListBean(
        val currentpage: Int,
        val items: List<Item>,
        val nextpage: Int,
        val pagesize: Int,
        val total: String,
        val totalpage: Int
)
