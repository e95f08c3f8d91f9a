package com.quavovo.latin100.bean

/**
 * One series a song list can be filtered by (musicset/sele, an entry of series).
 */
data class Sery(
    val id: String,
    val title: String
)
