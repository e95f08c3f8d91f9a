/*
 * Holds one message's content, time, id, title and optional content blocks, all nullable.
 */
package com.quavovo.latin100.bean

data class MassageDetailBean(
    val content: String?,
    val ctime: String?,
    val id: String?,
    val title: String?,
    val contentBlocks:List<NoticeContentBlock>?
)
