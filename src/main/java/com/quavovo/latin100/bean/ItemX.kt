/*
 * Holds one entry keyed by musicid and musicsetid; unlike Item, hot is a nullable String.
 */
package com.quavovo.latin100.bean

data class ItemX(
    val cover: String,
    val fav: String?,
    val hot: String?,
    val count: String?,
    val musicid: String,
    val musicsetid: String,
    val title: String?,
    val userid: String
)
