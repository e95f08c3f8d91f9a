/*
 * Holds one block whose type, text and url may each be null.
 */
package com.quavovo.latin100.bean

data class NoticeContentBlock(
    val type: String?,
    val text: String?,
    val url: String?
)
