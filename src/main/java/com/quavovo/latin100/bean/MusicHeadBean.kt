/*
 * Holds a music header's cover, counts and titles; number, mintitle and title may be null.
 */
package com.quavovo.latin100.bean

data class MusicHeadBean(
    val cover: String,
    val fav: String,
    val hot: String,
    val id: String,
    val number: String?,
    val mincover: String,
    val mintitle: String?,
    val title: String?
)
