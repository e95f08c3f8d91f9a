/*
 * Mall request error that flags 4xx codes, except 408, as definitive.
 */
package com.quavovo.latin100.activity.mall.nativeui

data class MallError(val code: Int, override val message: String) : Exception(message) {
    val definitive: Boolean get() = code in 400..499 && code != 408
}
