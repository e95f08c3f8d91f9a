/*
 * Holds two nullable strings, active and lastlogin, with data-class equality and copy.
 */
package com.quavovo.latin100.bean

data class More(
    val active: String?,
    val lastlogin: String?
)
