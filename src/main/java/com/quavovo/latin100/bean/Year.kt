package com.quavovo.latin100.bean

/**
 * One year a song list can be filtered by (musicset/sele, an entry of year).
 */
data class Year(
    val id: String,
    val title: String
)
