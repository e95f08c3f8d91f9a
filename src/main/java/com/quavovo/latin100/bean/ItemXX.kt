/*
 * Immutable record tying a user id and a music id to text fields and a count; only name may be
 * null.
 */
package com.quavovo.latin100.bean

data class ItemXX(
        val avatar: String,
        val creartime: String,
        val details: String,
        val id: String,
        val musicid: String,
        val name: String?,
        val num: Int,
        val userid: String
)
