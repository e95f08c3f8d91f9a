/*
 * Uses the same paging counters as SongListBean, but here total is an Int and items may be null.
 */
package com.quavovo.latin100.bean

data class SongListSquareDetailBean(
    val currentpage: Int,
    val items: Items?,
    val nextpage: Int,
    val pagesize: Int,
    val total: Int,
    val totalpage: Int
)
