/*
 * Holds one track's duration, id and URL as strings, with a nullable title.
 */
package com.quavovo.latin100.bean

data class Musiclist(
    val duration: String,
    val musicid: String,
    val musicurl: String,
    val title: String?
)
