/*
 * Holds five read-only string fields as a data class, compared by value.
 */
package com.quavovo.latin100.bean

data class HomeVideoBean(
    val id: String,
    val img: String,
    val title: String,
    val views: String,
    val schis: String
)
