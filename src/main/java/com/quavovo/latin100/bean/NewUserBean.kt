/*
 * Pairs a non-null Info with a non-null More in one immutable value.
 */
package com.quavovo.latin100.bean

data class NewUserBean(
    val info: Info,
    val more: More
)
